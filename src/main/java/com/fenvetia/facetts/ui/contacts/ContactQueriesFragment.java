/*
 * Shows the contact requests received by one facett, chosen by the "fid" argument, as swipeable
 * pages with a dot indicator, and colours the header after that facett's bubble style.
 * onCreateView binds the views and calls onRealmReady, which queries the requests and builds the
 * pager adapter. The accept and cancel buttons are handled by listener objects that hold this
 * fragment, and sendFriendingAck starts the asynchronous FriendingAckTask. Friending added or
 * updated events rebuild the pager, and the host activity, which must implement DoneListener, is
 * told when no requests remain.
 */
package com.fenvetia.facetts.ui.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.ContactRequestStatus;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.controller.tasks.FriendingAckTask;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.viewpagerindicator.CirclePageIndicator;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactQueriesFragment extends FacettFragment {

    FacettQueriesPagerAdapter adapter;
    DoneListener listener;

    ViewPager pager;
    TextView answerText;
    String facettId;

    /**
     * Registered for both friending events in addDataListener. The work is posted to the UI thread
     * because it touches views, and it is skipped once the fragment has no activity.
     */
    private EventListener friendingAckListener = new EventListener() {
        @Override
        public void onEvents(String... ids) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(adapter != null)adapter.notifyDataSetChanged();
                        answerText.setVisibility(View.GONE);
                        okButton.setVisibility(View.GONE);
                        // Detaches the old adapter so that onRealmReady can install a fresh one
                        // built from the re-run query.
                        pager.setAdapter(null);
                        onRealmReady(getRealm());

                        savedText = null;

                        // The adapter stays null only if onRealmReady has never found the facett;
                        // otherwise it holds the latest result. A count of zero means no received
                        // requests are left. Either case ends the flow through the host's onDone.
                        if(adapter == null || adapter.getCount() == 0) listener.onDone();
                    }
                });
            }
        }
    };
    private CirclePageIndicator pageIndicator;
    private LinearLayout contentLayout;

    /**
     * The background is active_icon both when the facett is missing and when its style is style0;
     * any other style uses its own colour resource. Failures are only printed, and the background
     * stays as it was. contentLayout must already be bound.
     */
    private void applyHeaderColor(String identity){
        Realm realm = getRealm();
        try {
            Facett currentFacett = FlowController.getInstance().getDataAccess().getFacett(realm,identity);

            if(currentFacett != null) {
                BubbleStyle style = ProfileUtils.getBubbleStyle(currentFacett);
                int color = style == BubbleStyle.style0 ?
                        getResources().getColor(R.color.active_icon):
                        getResources().getColor(style.getColorRes());
                contentLayout.setBackgroundColor(color);
            }
            else{
                contentLayout.setBackgroundColor(getResources().getColor(R.color.active_icon));
            }
        }
        catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    protected void onRealmReady(Realm realm) {
        // Called from onCreateView and from the friending listener, so pager and pageIndicator
        // must already be bound. The query keeps only new contact queries that have a linked
        // facett and a status string equal to REQUEST_RECEIVED. With three matches there are three
        // pages and the indicator is visible. With one match it is INVISIBLE, which still keeps
        // its layout space. A missing facett leaves the pager untouched.
        try {
            Facett f = FlowController.getInstance().getDataAccess().getFacett(realm,facettId);

            if(f != null) {
                RealmResults sortedQueries = f.getNewContactQueries().where().isNotNull("facett").
                        equalTo("status", ContactRequestStatus.REQUEST_RECEIVED.toString()).findAll();

                adapter = new FacettQueriesPagerAdapter(getActivity().getSupportFragmentManager(),
                        sortedQueries,
                        facettId,
                        new ContactQueriesSelectionListener(ContactQueriesFragment.this));

                pager.setAdapter(adapter);
                pageIndicator.setViewPager(pager);

                if(sortedQueries.size() > 1){
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                else{
                    pageIndicator.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Throwable t){
            t.printStackTrace();
        }
    }

    public void sendFriendingAck(String motherFacettId, String text, boolean accepted){
        // The task receives its parameters as strings in a fixed order: mother facett id, text,
        // then accepted as "true" or "false".
        List<String> params = new ArrayList<>();
        params.add(motherFacettId);
        params.add(text);
        params.add(Boolean.toString(accepted));
        FlowController.getInstance().startAsyncTask(FriendingAckTask.class,params);
    }

    String savedText = null;
    ImageView cancelButton;
    ImageView okButton;

    private View.OnClickListener okClickListener = new AcceptClickListener(ContactQueriesFragment.this);
    private View.OnClickListener cancelClickListener = new CancelClickListener(ContactQueriesFragment.this);

    private ExecutorService executor;

    @Override
    protected void addDataListener() {
        super.addDataListener();
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingAdded, friendingAckListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingUpdated, friendingAckListener);
    }

    @Override
    protected void removeDataListener() {
        super.removeDataListener();
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingAdded,friendingAckListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingUpdated,friendingAckListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host cannot receive onDone, instead of failing later when
        // the last request is answered.
        if (activity instanceof DoneListener) {
            listener = (DoneListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenet OnContactQueriesClickListener");
        }
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_queries,
                container, false);

        // A new single-thread executor is created for each view, and onDetach shuts it down.
        executor = Executors.newSingleThreadExecutor();

        ContactsFragment.resetTextColors(view);

        // A missing "fid" argument leaves no facett to show, so view creation stops here.
        // Arguments themselves must have been set.
        facettId = getArguments().getString("fid",null);
        if(facettId == null) throw new RuntimeException("invalid context for this query");

        pager = (ViewPager) view.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.titles);

        cancelButton = (ImageView) view.findViewById(R.id.cancel_btn);
        okButton = (ImageView) view.findViewById(R.id.ok_btn);
        answerText = (TextView) view.findViewById(R.id.answer);

        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(cancelClickListener);

        // Must run after the pager and indicator lookups above, which onRealmReady depends on.
        onRealmReady(getRealm());

        RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.rel_back_button);
        backButton.setOnClickListener(new ContactQueriesBackListener(ContactQueriesFragment.this));

        contentLayout = (LinearLayout) view.findViewById(R.id.frag_content);
        // Placed after contentLayout is bound because applyHeaderColor writes to it.
        applyHeaderColor(facettId);

        return view;
    }

    @Override
    public void onDetach() {
        // shutdownNow interrupts any running task and drops queued ones. Clearing the listener
        // afterwards releases the fragment's reference to the activity.
        executor.shutdownNow();
        super.onDetach();
        listener = null;
    }
}
