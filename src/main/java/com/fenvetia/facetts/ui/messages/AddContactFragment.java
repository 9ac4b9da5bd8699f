/*
 * Screen that lists the user's own active, non-hidden facetts for a destination facett, under a
 * header with the destination's name and avatar. onCreateView finds the views, creates a
 * single-thread executor, reads the dest and fid arguments, and builds the list via onRealmReady;
 * it then wires the back button and colours the header from fid's bubble style. The host activity
 * must implement ClickActionListener, which onAttach enforces. onResume and onPause start and stop
 * the avatar views of the visible rows and the header, and onDetach shuts the executor down.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.promote.PromoteAvatarView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddContactFragment extends FacettFragment {

    /**
     * Built in onRealmReady only when the destination facett exists; until then the list has no
     * adapter.
     */
    private FacettAdapter adapter;
    /**
     * Key of the facett shown in the header, from the dest argument, which defaults to an empty
     * string.
     */
    private String destination;
    /**
     * Key whose bubble style colours the header, from the fid argument, which also defaults to an
     * empty string.
     */
    private String fid;
    ListView listView;
    /**
     * Cleared to false each time onRealmReady builds the list, just before the list listeners are
     * attached.
     */
    boolean initialized = false;
    ClickActionListener listener;
    /**
     * Created in onCreateView and passed to the adapter and the header avatar for their loading
     * work; onDetach shuts it down.
     */
    private ExecutorService executor;
    private TextView nameText;
    private TextView titleText;
    private PromoteAvatarView avatarView;

    private LinearLayout headerLayout;
    private RelativeLayout triangleLayout;

    /**
     * Loads the triangle drawable and paints the given colour over it with a SRC_OVER filter, so
     * the pointer under the header matches the header colour.
     */
    private Drawable tintTriangle(int color) {
        Drawable triangle = getResources().getDrawable(R.drawable.triangle);
        triangle.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
        return triangle;
    }

    /**
     * Looks up facett k: the default style0 gives active_icon, and any other style gives its own
     * colour resource. That colour goes to the header, the avatar frame and the triangle. A
     * missing facett gives active_icon on the header and triangle only, and leaves the avatar
     * frame unchanged. Any throwable is printed and swallowed, so the header may stay uncoloured.
     */
    private void applyColor(String k) {

        Realm realm = getRealm();
        try {

            Facett facett = FlowController.getInstance().getDataAccess().getFacett(realm, k);
            if (null != facett) {

                int color;


                BubbleStyle bubbleStyle = ProfileUtils.getBubbleStyle(facett);

                if (bubbleStyle.getKey().equals(BubbleStyle.style0.getKey())) {
                    //if default set active_icon color
                    color = getResources().getColor(R.color.active_icon);
                } else {

                    //else set the corresponding style color
                    color = getResources().getColor(bubbleStyle.getColorRes());
                }

                headerLayout.setBackgroundColor(color);
                avatarView.setFrameColor(color);
                triangleLayout.setBackgroundDrawable(tintTriangle(color));

            } else {

                headerLayout.setBackgroundColor(getResources().getColor(R.color.active_icon));
                triangleLayout.setBackgroundDrawable(tintTriangle(getResources().getColor(R.color.active_icon)));

            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Calls start, keyed by FacettAdapter.class, on the avatar of each row that is currently a
     * child of the list. Off-screen rows are not touched. resumeContent calls it.
     */
    final void detachRows() {
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {

                // Only children tagged with a ContactViewHolder2 are handled, so a header or
                // footer view without such a tag is skipped.
                if (listView.getChildAt(i) != null && listView.getChildAt(i).getTag() instanceof ContactViewHolder2) {
                    ContactViewHolder2 holder = (ContactViewHolder2) listView.getChildAt(i).getTag();
                    if (holder.avatar != null) holder.avatar.start(FacettAdapter.class);
                }

            }
        }

    }

    /**
     * Counterpart called from pauseContent: calls stop, keyed by FacettAdapter.class, on the
     * avatar of each visible row.
     */
    final void attachRows() {
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {

                if (listView.getChildAt(i) != null && listView.getChildAt(i).getTag() instanceof ContactViewHolder2) {
                    ContactViewHolder2 holder = (ContactViewHolder2) listView.getChildAt(i).getTag();
                    if (holder.avatar != null) holder.avatar.stop(FacettAdapter.class);
                }

            }
        }
    }

    /**
     * Starts the row avatars and then the header avatar, keyed by this class; the null check
     * covers a call before onCreateView.
     */
    public void resumeContent() {
        detachRows();
        if (avatarView != null) avatarView.start(getClass());
    }

    /**
     * Builds the list for destination. Network destinations list only active, hidden-false,
     * non-network facetts and retitle the header to join. Any other destination lists all active,
     * hidden-false facetts. If the lookup fails or finds nothing, no adapter, text, avatar or
     * listeners are set. It needs listView, the text views, avatarView, destination and executor
     * to be set already.
     */
    @Override
    protected void onRealmReady(Realm realm) {
        RealmDataController source = FlowController.getInstance().getDataAccess();
        final FragmentActivity activity = getActivity();
        Facett facett = null;
        try {
            facett = source.getFacett(realm, destination);


        } catch (Throwable t) {
            t.printStackTrace();

        }


        if (facett != null) {
            RealmResults<Facett> facetts;
            if (facett.isNetwork()) {
                facetts = source.getSelf(realm).getFacetts().where().equalTo("active", true).equalTo("network", false).equalTo("hidden", false).findAll();
            } else {
                facetts = source.getSelf(realm).getFacetts().where().equalTo("active", true).equalTo("hidden", false).findAll();
            }


            adapter = new FacettAdapter(activity, destination, facetts, facett.isNetwork(), executor);
            listView.setAdapter(adapter);
            nameText.setText(facett.getDisplayName());
            if (facett.isNetwork()) {
                titleText.setText(getResources().getString(R.string.join));
            }
            avatarView.loadFacett(activity, executor, facett, true);


            // Cleared before the list listeners are attached.
            initialized = false;

            listView.addOnLayoutChangeListener(new ListLayoutChangeListener(this));
            listView.setOnScrollListener(new ListScrollListener(this));


        }
    }

    /**
     * Stops the row avatars and then the header avatar; it mirrors resumeContent.
     */
    public void pauseContent() {
        attachRows();
        if (avatarView != null) avatarView.stop(getClass());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            // The cast fails at attach time if the host does not implement ClickActionListener,
            // and it is rethrown with a message naming the activity.
            listener = (ClickActionListener) activity;


        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implemenet OnMessageAddContactClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_message_add_fragment, container, false);

        // The executor must exist before onRealmReady, which hands it to the adapter and the
        // avatar loader.
        executor = Executors.newSingleThreadExecutor();
        initView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, sets a translucent status bar on the whole host window, not only on
            // this fragment's view.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        nameText = (TextView) view.findViewById(R.id.name_friend);
        avatarView = (PromoteAvatarView) view.findViewById(R.id.icon_friend);
        titleText = (TextView) view.findViewById(R.id.title);

        // getArguments must be non-null here; both keys fall back to an empty string when absent.
        destination = getArguments().getString("dest", "");
        fid = getArguments().getString("fid", "");

        // retrieve the list view
        listView = (ListView) view.findViewById(R.id.list_view);

        headerLayout = (LinearLayout) view.findViewById(R.id.header_add);
        triangleLayout = (RelativeLayout) view.findViewById(R.id.triangle);

        // Runs only after every view reference and destination are set, because onRealmReady
        // writes into them.
        onRealmReady(getRealm());

        // Handle Click on Back Button
        RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.rel_back_button);
        backButton.setOnClickListener(new AddContactClickListener(this));

        // Apply color based on fid if we have a style
        applyColor(fid);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // shutdownNow interrupts tasks still running on the executor, such as avatar or row
        // loading, before the fragment leaves the activity.
        executor.shutdownNow();
        super.onDetach();
        // Dropping the host reference means nothing here can call the activity after detach.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the avatars once the fragment is no longer in the foreground.
        pauseContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the avatars each time the fragment returns to the foreground.
        resumeContent();
    }
}
