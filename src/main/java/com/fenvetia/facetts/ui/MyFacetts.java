/*
 * Shows the user's facetts in a two-column grid built in code under a title bar with settings,
 * title and add buttons, or shows a create button when there are none. openFacett returns a
 * facett's fid and notifications to the caller and finishes. Confirming a removal deletes the
 * facett locally and starts TerminateFacettTask. While resumed the activity listens for facett
 * creation, removal and update events, and it drops avatar videos on pause.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.TerminateFacettTask;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.MediaPlayerPool;
import com.fenvetia.facetts.ui.dialog.RemoveFacettsListener;
import com.fenvetia.facetts.ui.grid.ContactViewHolder;
import com.fenvetia.facetts.ui.grid.GridContactAdapter;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.realm.RealmResults;
import io.realm.Sort;

public class MyFacetts extends FacettActivity implements RemoveFacettsListener {
    /**
     * Null when the activity opened with no facetts; the uses below check for that.
     */
    GridContactAdapter adapter;
    /**
     * Adapter index that onRemoveFacettsConfirmed acts on; it is -1 until set.
     */
    int selectedPosition = -1;
    PopupMenu.OnMenuItemClickListener menuItemListener = new FacettMenuItemClickListener(this);
    View emptyView;
    GridView gridView;
    Activity activity;
    /**
     * Single-thread executor given to the adapter; it is created in onCreate and shut down in
     * onDestroy.
     */
    ExecutorService handler;
    /**
     * Added to the grid only when there are facetts; FacettsLayoutListener removes itself after
     * the first layout, so it runs once.
     */
    View.OnLayoutChangeListener layoutChangeListener = new FacettsLayoutListener(this);
    /**
     * Registered for three data events in onResume and removed in onPause, so it only hears events
     * while the activity is resumed.
     */
    private EventListener refreshListener = new FacettsRefreshListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "Exit me" extra makes finishAffinity close this activity and those below it in the
        // task; returning early leaves handler null, which onDestroy checks.
        if (getIntent().getBooleanExtra("Exit me", false)) {
            finishAffinity();
            return;
        }
        activity = this;
        handler = Executors.newSingleThreadExecutor();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setId(R.id.title_bar);
        // getDimension gives pixels as a float, which the cast truncates, so 48.7 becomes 48; both
        // side buttons are barHeight squares and the title takes the remaining width through
        // weight 1.
        int barHeight = (int) getResources().getDimension(R.dimen.top_bar);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        titleBar.addView(createButton("\u2699", new OpenGlobalSettingsClickListener(this)), new LinearLayout.LayoutParams(barHeight, barHeight));
        TextView title = createButton(getString(R.string.app_name), null);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, barHeight, 1f));
        titleBar.addView(createButton("+", new OpenAddFacettClickListener(this)), new LinearLayout.LayoutParams(barHeight, barHeight));

        FrameLayout content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        gridView = new GridView(this);
        gridView.setNumColumns(2);
        content.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = createButton(getString(R.string.create_facett), new OpenAddFacettClickListener(this));
        // The grid and the empty view overlap in the same frame; the facett count below decides
        // which one is made invisible.
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        gridView.setOnItemClickListener(new FacettItemClickListener(this));
        gridView.setOnItemLongClickListener(new FacettLongClickListener(this));
        gridView.setOnScrollListener(new FacettScrollListener(this));

        // Keeps facetts that are active, or inactive but hidden, sorted oldest timestamp first; an
        // inactive facett that is not hidden is left out.
        RealmResults<Facett> facetts = FlowController.getInstance().getDataAccess().getSelf(getRealm()).getFacetts().where()
                .equalTo("active", true).or().beginGroup().equalTo("active", false).equalTo("hidden", true).endGroup()
                .findAllSorted("timestamp", Sort.ASCENDING);
        // Decided once here: with no facetts the adapter stays null, the grid is hidden and the
        // create button remains.
        if (facetts.size() > 0) {
            adapter = new GridContactAdapter(this, facetts, gridView, handler);
            gridView.setAdapter(adapter);
            emptyView.setVisibility(View.INVISIBLE);
            gridView.addOnLayoutChangeListener(layoutChangeListener);
        } else {
            gridView.setVisibility(View.INVISIBLE);
        }
    }

    private TextView createButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Hands back the fid and the notification JSON text through setResult before finishing;
     * notifications must not be null, and overridePendingTransition follows finish to animate the
     * exit.
     */
    final void openFacett(String fid, JSONArray notifications) {
        Intent intent = new Intent();
        intent.putExtra("fid", fid);
        intent.putExtra("notifications", notifications.toString());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }

    final void pauseVideos() {
        // Only the grid's attached child views carry ContactViewHolder tags, so only those avatars
        // are stopped, each keyed by this class.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            Object tag = gridView.getChildAt(i).getTag();
            if (tag instanceof ContactViewHolder) {
                ((ContactViewHolder) tag).avatarView.stop(MyFacetts.class);
            }
        }
    }

    final void stopVideos() {
        // Removes this screen's videos from the shared MediaPlayerPool, keyed by the class name
        // string.
        MediaPlayerPool.getInstance().removeVideosOf(MyFacetts.class.getName());
    }

    final void resumeVideos() {
        // Mirror of pauseVideos; it reaches only the child views that exist when it is called.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            Object tag = gridView.getChildAt(i).getTag();
            if (tag instanceof ContactViewHolder) {
                ((ContactViewHolder) tag).avatarView.start(MyFacetts.class);
            }
        }
    }

    @Override
    public void onRemoveFacettsConfirmed() {
        // Nothing happens when there is no adapter or no facett at selectedPosition.
        Facett facett = adapter != null ? adapter.getItem(selectedPosition) : null;
        if (facett != null) {
            String fid = facett.getFid();
            // The local record is deleted first, then TerminateFacettTask receives the fid as its
            // only parameter.
            FlowController.getInstance().getDataAccess().deleteFacett(fid);
            List<String> params = new ArrayList<>();
            params.add(fid);
            FlowController.getInstance().startAsyncTask(TerminateFacettTask.class, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.ActiveFacettCreated, refreshListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.ActiveFacettRemoved, refreshListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettUpdated, refreshListener);
        // Refreshes the grid on return, because events were not received while paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.ActiveFacettCreated, refreshListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.ActiveFacettRemoved, refreshListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettUpdated, refreshListener);
        // Releases this screen's pooled videos before the activity pauses.
        stopVideos();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // handler is null when onCreate returned early on the exit intent; shutdownNow interrupts
        // running work and drops queued tasks.
        if (handler != null) {
            handler.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same transition as openFacett when the user leaves with back.
        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }
}
