/*
 * Lets the user pick contacts to share. onCreateView reads the ids from the arguments and wires
 * the tab, back, send and row listeners. Once the Realm is ready, updateList loads the facett's
 * contacts, filtered by the selected tab and sorted by display name, into a new ContactAdapter.
 * The chosen fids live in that adapter, so each rebuild passes the previous selection in through
 * getSelectedContacts. A single-thread executor made per view is given to the adapter and shut
 * down in onDestroyView.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picks contacts (first tab) or networks (second tab) of the facett to share into the conversation.
 */
public class ShareContactFragment extends FacettFragment {

    TextView firstTab;
    TextView secondTab;
    /**
     * Starts true, so the first tab is shown on entry; updateList filters on network equal to its
     * negation, so true lists non-network contacts.
     */
    boolean firstTabSelected = true;
    ContactAdapter contactAdapter;
    FinishListener finishListener;
    String friendId;
    String chatId;
    String groupId;
    private ListView listView;
    private ExecutorService executor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FinishListener; any other host fails here at attach
        // time rather than on first use.
        if (!(activity instanceof FinishListener)) {
            throw new ClassCastException(activity.toString() + " must implement FinishListener");
        }
        finishListener = (FinishListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_contact, container, false);
        initView(view);
        // A fresh executor for each view, handed to every adapter updateList builds.
        executor = Executors.newSingleThreadExecutor();
        // Arguments are read with no default, so a missing key leaves the id null; only friendId
        // is used for the facett lookup.
        friendId = getArguments().getString("fid");
        chatId = getArguments().getString("gid");
        groupId = getArguments().getString("dest");
        firstTab = (TextView) view.findViewById(R.id.first_tab);
        secondTab = (TextView) view.findViewById(R.id.second_tab);
        listView = (ListView) view.findViewById(R.id.list_view);
        firstTab.setSelected(true);
        firstTab.setOnClickListener(new FirstTabClickListener(this));
        secondTab.setOnClickListener(new SecondTabClickListener(this));
        view.findViewById(R.id.rel_back_button).setOnClickListener(new ShareContactBackClickListener(this));
        view.findViewById(R.id.send).setOnClickListener(new ShareContactSendClickListener(this));
        listView.setOnItemClickListener(new ShareContactItemClickListener(this));
        return view;
    }

    @Override
    protected void onRealmReady(Realm realm) {
        // Rebuilding with the current selection means a Realm that becomes ready again keeps the
        // user's picks.
        updateList(getSelectedContacts());
    }

    ArrayList getSelectedContacts() {
        // Before the first adapter exists, the selection is a new empty list, so callers never get
        // null.
        return contactAdapter != null ? contactAdapter.getSelectedFids() : new ArrayList();
    }

    void updateList(ArrayList selected) {
        Facett facett = FlowController.getInstance().getDataAccess().getFacett(getRealm(), friendId);
        // An unknown facett or a detached fragment returns early and leaves the current adapter in
        // place.
        if (facett == null || getActivity() == null) {
            return;
        }
        contactAdapter = new ContactAdapter(getActivity(), facett.getContacts().where()
                .equalTo("network", !firstTabSelected)
                .findAllSorted("displayName", Sort.ASCENDING), executor);
        // The previous selection goes to the new adapter, so switching tabs keeps the fids picked
        // on the other tab.
        contactAdapter.selectedFids = selected;
        listView.setAdapter(contactAdapter);
    }

    @Override
    public void onDestroyView() {
        if (executor != null) {
            // shutdownNow interrupts adapter work still running; the next onCreateView creates a
            // new executor.
            executor.shutdownNow();
        }
        super.onDestroyView();
    }
}
