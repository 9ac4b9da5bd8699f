/*
 * Lists the user's own active, non-hidden facetts that are linked to one share destination (a
 * contact, a group or a live chat) so one can be picked to share. onCreateView reads the
 * destination from the arguments, wires the list listeners and opens Realm; onRealmReady then
 * builds the adapter from the matching query. Videos in visible rows stop while the list scrolls
 * and start again after scrolling stops or the list lays out, through the shared handler and
 * scrollStopTask. Realm is closed while the fragment is hidden and reopened when it is shown, and
 * the executor ends with the view.
 */
package com.fenvetia.facetts.ui.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.FragmentStackedOverSingleFacettFragment;
import com.fenvetia.facetts.ui.common.MediaPlayerPool;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareMyFacettsChoiceFragment extends FragmentStackedOverSingleFacettFragment {

    /**
     * Any layout change, such as rows first appearing after the adapter is set, runs the restart
     * task at once so visible rows play without waiting for a scroll; scrollStopTask must already
     * be set, which onCreateView does.
     */
    View.OnLayoutChangeListener layoutChangeListener =new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            scrollStopTask.run();
        }
    };

    private String destType;
    private String destValue;
    private LinearLayout buttonsLayout;
    private TextView okButton;
    private TextView cancelButton;

    ShareFacettAdapter adapter;
    ListView listView;

    protected Handler handler;
    protected int scrollDelay = 1000;
    protected Runnable scrollStopTask;


    private ExecutorService executor;


    OnShareFacettsChoosed listener;

    @Override
    protected void onRealmReady(Realm r) {

        // Each case filters through a different relation path compared with destValue and sorts by
        // display name ascending; a new adapter replaces any earlier one on every call.
        if (destType != null) {

            RealmDataController dataController = FlowController.getInstance().getDataAccess();

            switch(destType) {
                case "dest_contact":

                    // Keeps only facetts whose contacts include the destination contact's fid.
                    RealmResults<Facett> facetts = dataController.getSelf(r).getFacetts().where().equalTo("active", true).equalTo("hidden", false).equalTo("contacts.fid", destValue).findAllSorted("displayName", Sort.ASCENDING);
                    adapter = new ShareFacettAdapter(getActivity(), facetts, executor);
                    listView.setAdapter(adapter);

                    break;

                case "dest_group":

                    RealmResults<Facett> groupFacetts = dataController.getSelf(r).getFacetts().where().equalTo("active", true).equalTo("hidden", false).equalTo("chatRooms.gid", destValue).findAllSorted("displayName", Sort.ASCENDING);
                    adapter = new ShareFacettAdapter(getActivity(), groupFacetts, executor);
                    listView.setAdapter(adapter);

                    break;

                case "dest_live":

                    RealmResults<Facett> liveFacetts = dataController.getSelf(r).getFacetts().where().equalTo("active", true).equalTo("hidden", false).equalTo("liveChats.gid", destValue).findAllSorted("displayName", Sort.ASCENDING);
                    adapter = new ShareFacettAdapter(getActivity(), liveFacetts, executor);
                    listView.setAdapter(adapter);

                    break;

            }

        }

        // Exactly one match shows OK and Cancel buttons, where OK shares that first item and
        // Cancel goes back; zero or several matches hide the buttons and leave the choice to the
        // list.
        if (adapter.getCount() == 1) {
            buttonsLayout.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new ShareFirstItemClickListener(this));
            cancelButton.setOnClickListener(new BackClickListener(this));
        }
        else {
            buttonsLayout.setVisibility(View.GONE);
        }

        // Removing before adding keeps the listener registered only once when this method runs
        // again.
        listView.removeOnLayoutChangeListener(layoutChangeListener);
        listView.addOnLayoutChangeListener(layoutChangeListener);

    }

    @Override
    protected void stopVideos() {
        MediaPlayerPool.getInstance().clearAll();
    }

    @Override
    protected void startVideos() {
        if (listView != null) {
            View listItem;
            // Only rows that are LinearLayouts tagged with a FacettItemHolder and that have an
            // icon are started; all other children are skipped.
            for (int i = 0; i <= listView.getChildCount(); i++) {
                listItem = listView.getChildAt(i);
                if (listItem != null && listItem instanceof LinearLayout) {
                    LinearLayout listLayout = (LinearLayout) listItem;
                    if (listLayout.getTag() != null && listLayout.getTag() instanceof FacettItemHolder) {

                        FacettItemHolder itemHolder = (FacettItemHolder)listLayout.getTag();

                        if (itemHolder.icon != null) {

                            itemHolder.icon.start(ShareMyFacettsChoiceFragment.class);

                        }

                    }
                }
            }
        }
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onPageHidden() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time if the host activity cannot receive the choice callback.
        if (!(activity instanceof OnShareFacettsChoosed)) {
            throw new ClassCastException(activity.toString() + " must implemenet OnShareFacettsChoosed");
        }
        listener = (OnShareFacettsChoosed) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragContainer = inflater.inflate(R.layout.fragment_share_myfacetts, container, false);

        listView = (ListView)fragContainer.findViewById(R.id.list_view);

        // Each view gets a fresh single-thread executor; it is handed to the adapters and shut
        // down in onDestroyView.
        executor = Executors.newSingleThreadExecutor();
        // Created on the thread that builds the view, the main thread, so posted tasks run there.
        handler = new Handler();

        // Missing arguments fall back to a contact destination with an empty value.
        destType = getArguments().getString("dest_type", "dest_contact");
        destValue = getArguments().getString("dest_value", "");

        buttonsLayout = (LinearLayout) fragContainer.findViewById(R.id.buttons);
        okButton = (TextView) fragContainer.findViewById(R.id.ok);
        cancelButton = (TextView) fragContainer.findViewById(R.id.cancel);

        listView.setOnItemClickListener(new ShareItemClickListener(this));

        scrollStopTask = new ScrollStopRunnable(this);

        listView.setOnScrollListener(new ShareScrollListener(this));

        // Opened last, after the list and its listeners exist, because onRealmReady sets the
        // adapter on listView.
        openRealm();

        return fragContainer;
    }

    @Override
    public void onDestroyView() {

        if (executor != null) {
            // shutdownNow drops queued tasks and interrupts running ones so no loading work
            // outlives the view.
            executor.shutdownNow();
        }
        // Detaching the adapter drops the list's link to the Realm results before the view is torn
        // down.
        if (adapter != null) {
            adapter = null;
            listView.setAdapter(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Clears the activity reference so the fragment does not keep it after detaching.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Realm is held only while the fragment is visible; reopening it leads back through
        // onRealmReady to rebuild the list.
        if (hidden) {
            closeRealm();
        }
        else {
            openRealm();
        }

    }

}
