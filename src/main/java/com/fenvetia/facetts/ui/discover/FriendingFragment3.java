/*
 * Shows a list of suggested contacts for one facett, based on hashtags found in that facett's
 * "description" detail. The hashtags are parsed out of the description, and a FriendListLoadTask
 * is started on a per-view single-thread executor to fill the PeeringSearchAdapter. Loading needs
 * both a created view and a visible menu, and setMenuVisibility and onCreateView can arrive in
 * either order, so each path checks the other's flag. hashtagsLoaded limits loading to once per
 * view, and onDestroyView resets it. Friending events are listened to only while the fragment is
 * visible.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FriendingFragment3 extends FacettFragment {
    PeeringSearchAdapter adapter;
    TextView hashtagsText;
    ListView listView;
    private EventListener dataListener = new ContactsEventListener(this);

    @Override
    protected void addDataListener() {
        // Registration is skipped while hidden. The immediate onEvents call brings the listener up
        // to date without waiting for the next event.
        if (menuVisible) {
            Log.i(getClass().getName(), "addDataListener");
            FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingUpdated, dataListener);
            FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingAdded, dataListener);
            dataListener.onEvents(entityId);
        }
    }

    @Override
    protected void removeDataListener() {
        Log.i(getClass().getName(), "removeDataListener");
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingUpdated, dataListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingAdded, dataListener);
    }

    String entityId;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friending3, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_view);

        // The arguments must carry "fid". Without them this line throws, because getArguments()
        // would return null.
        entityId = getArguments().getString("fid");

        View header = inflater.inflate(R.layout.peering_hashtag_header, null);
        listView.addHeaderView(header);

        final TextView button = (TextView) header.findViewById(R.id.button);
        hashtagsText = (TextView) header.findViewById(R.id.hashtags);

        // A new executor is created for each view, and onDestroyView shuts it down, so tasks never
        // outlive the view.
        executor = Executors.newSingleThreadExecutor();

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        button.setOnClickListener(new SettingsClickListener(this));

        try {
            // Only the first detail named "description" is used. If there is none, description
            // keeps its previous value.
            RealmResults<RawDetail> details = FlowController.getInstance().getFacett(getRealm(), entityId)
                    .getDetails().where().equalTo("name", "description").findAll();
            if (details.size() > 0) {
                description = details.get(0).getValue();
            }
        } catch (Throwable ex) {
            Log.e(getClass().getName(), ex.getMessage() + "", ex);
        }

        viewCreated = true;

        // This branch covers the case where setMenuVisibility(true) ran before the view existed.
        // In that case prefs was still null there, so the "discover_tag" counter is bumped here
        // instead.
        if (menuVisible && !hashtagsLoaded) {
            loadHashtags();

            int count = prefs.getInt("discover_tag", 0);
            prefs.edit().putInt("discover_tag", count + 1).commit();
        }

        return rootView;
    }

    private boolean viewCreated = false;

    @Override
    public void onDestroyView() {
        // The adapter is detached so that a task finishing late has no list to update.
        if (adapter != null) {
            adapter = null;
            listView.setAdapter(null);
        }

        if (executor != null) {
            executor.shutdownNow();
        }

        viewCreated = false;
        // Clearing the flag lets the next created view load the hashtags again.
        hashtagsLoaded = false;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The description is re-read on resume. Hashtags reload when it changed or when nothing
        // has been loaded yet for this view. If no description was ever read, the block is skipped
        // entirely.
        if (description != null && menuVisible) {
            try {
                String d = description;
                RealmResults<RawDetail> details = FlowController.getInstance().getFacett(getRealm(), entityId)
                        .getDetails().where().equalTo("name", "description").findAll();
                if (details.size() > 0) {
                    d = details.get(0).getValue();
                }

                if (!d.equals(description) || (menuVisible && !hashtagsLoaded)) {
                    description = d;
                    loadHashtags();
                }
            } catch (Throwable ex) {
                Log.e(getClass().getName(), ex.getMessage() + "", ex);
            }
        }

        super.onResume();
    }

    private ExecutorService executor;

    private boolean menuVisible = false;
    private boolean hashtagsLoaded = false;
    private String description;

    /**
     * Example: the description "Love #hiking #go #a" gives the hashtags "hiking" and "go". "#a" is
     * dropped because a token needs more than two characters. Only whitespace-separated tokens
     * that start with '#' count.
     */
    private void loadHashtags() {
        hashtagsLoaded = true;
        List<String> hashtags = new ArrayList<String>();

        if (description != null && description.contains("#")) {
            ArrayList<String> tk = new ArrayList<String>();
            StringTokenizer st = new StringTokenizer(description);
            while (st.hasMoreElements()) {
                tk.add(st.nextToken());
            }

            hashtagsText.setText("");
            for (String s : tk) {
                if (s.length() > 2 && s.substring(0, 1).equals("#")) {
                    hashtags.add(s.substring(1, s.length()));
                    hashtagsText.append(s + " ");
                }
            }
        }

        // list view
        items = new ArrayList();
        // The hashtag text is built above but hidden here, so it never shows.
        hashtagsText.setVisibility(View.GONE);
        // A fresh empty item list and adapter are created on every load. When there are no
        // hashtags, no task runs and the list stays empty.
        adapter = new PeeringSearchAdapter(getActivity(), items, entityId,
                new FriendRequestListener2(this), executor,
                FlowController.getInstance().getDataAccess().getNetworkContacts(entityId));
        listView.setAdapter(adapter);

        if (hashtags.size() > 0) {
            FriendListLoadTask task = new FriendListLoadTask(this);
            task.executeOnExecutor(executor, hashtags);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        this.menuVisible = menuVisible;
        if (menuVisible) {
            // prefs is null until onCreateView, so a becoming-visible call before that skips the
            // counter; onCreateView counts it instead.
            if (prefs != null) {
                int count = prefs.getInt("discover_tag", 0);
                prefs.edit().putInt("discover_tag", count + 1).commit();
            }

            Log.i(getClass().getName(), "menu addDataListener");
            addDataListener();

            // addDataListener already fired onEvents, so once the view exists the listener is
            // notified a second time here.
            if (viewCreated) {
                dataListener.onEvents(entityId);
            }

            if (viewCreated && !hashtagsLoaded) {
                loadHashtags();
            }
        } else {
            Log.i(getClass().getName(), "menu removeDataListener");
            removeDataListener();
        }
    }

    /**
     * This is the backing list shared with the current adapter. It is replaced on each
     * loadHashtags.
     */
    ArrayList items;
}
