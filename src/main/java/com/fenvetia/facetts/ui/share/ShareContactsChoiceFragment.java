/*
 * Shows a three-tab picker listing the people, group chats and live chats reachable from the
 * current user's active, non-hidden facetts, read from Realm into a single ListView. Tab clicks go
 * through switchTab, which moves the tab highlight, clears the shared media players and runs one
 * of the three loaders. Each loader builds one OR query, gives its sorted results to a
 * tab-specific adapter and attaches a row click listener. The attaching activity is kept as an
 * OnShareContactsChoosed listener. onCreateView wires the views, the executor and the scroll task,
 * calls openRealm() and then shows the contacts tab, whose loader queries getRealm().
 */
package com.fenvetia.facetts.ui.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.UserAccount;
import com.fenvetia.facetts.ui.FragmentStackedOverSingleFacettFragment;
import com.fenvetia.facetts.ui.common.MediaPlayerPool;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareContactsChoiceFragment extends FragmentStackedOverSingleFacettFragment {

    /**
     * Runs the scroll-stopped work synchronously after every relayout of the list, so newly
     * laid-out rows are handled without waiting for a scroll. scrollStopTask is assigned in
     * onCreateView before the first load attaches this listener.
     */
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            scrollStopTask.run();
        }
    };
    private TextView noResultView;
    /**
     * Raw map from autoboxed tab index (0, 1 or 2) to that tab's TabViewHolder, filled in
     * onCreateView.
     */
    private HashMap tabViews;
    /**
     * -1 means no tab is selected yet; selectTab and deselectTab ignore negative values.
     */
    private int currentTab = -1;
    /**
     * These indexes are both the tabViews keys and the case values in switchTab's switch, so they
     * must stay in step.
     */
    private final int contactsTab = 0;
    private final int groupsTab = 1;
    private final int livesTab = 2;
    ListView listView;
    private LinearLayout contactsButton;
    private LinearLayout groupsButton;
    private LinearLayout livesButton;

    /**
     * A single worker thread handed to each adapter. A new one is created per onCreateView and
     * shut down in onDestroyView.
     */
    private ExecutorService executor;

    protected Handler handler;
    protected int scrollDelay = 1000;
    protected Runnable scrollStopTask;


    /**
     * Set in onAttach and cleared in onDetach.
     */
    OnShareContactsChoosed listener;

    public ShareContactsChoiceFragment() {
    }

    /**
     * For the first switch from -1 nothing is deselected; otherwise the tab's icon loses its
     * selected state and its label takes the inactive colour.
     */
    private void deselectTab(int deselectedTab) {

        if (deselectedTab >= 0) {
            ((TabViewHolder)tabViews.get(deselectedTab)).icon.setSelected(false);
            ((TabViewHolder)tabViews.get(deselectedTab)).label.setTextColor(getResources().getColor(R.color.unactive_icon));
        }
    }

    /**
     * Collects the contacts of every active, non-hidden facett of the current user into one query
     * of the form fid = A OR fid = B OR ... For example, facetts with contacts {A, B} and {B} give
     * fid=A OR fid=B OR fid=B; the repeated clause matches the same row again. Results are sorted
     * by displayName ascending. With no contacts at all, the empty view is shown. Any Throwable is
     * only printed.
     */
    private void loadContacts() {

        RealmQuery<Facett> query = null;

        try {
            Activity activity = getActivity();

            RealmDataController dataController = FlowController.getInstance().getDataAccess();
            UserAccount self = dataController.getSelf(getRealm());

            if (self != null) {

                RealmResults<Facett> myFacetts = self.getFacetts().where().equalTo("active", true).equalTo("hidden", false).findAll();

                for (int i = 0; i < myFacetts.size(); i++) {

                    Facett facettItem = myFacetts.get(i);

                    if (facettItem.getContacts() != null) {

                        for (int x = 0; x < facettItem.getContacts().size(); x++) {

                            Facett contact = facettItem.getContacts().get(x);

                            // The first contact starts the query on the Facett table; each later
                            // one is appended with or().
                            if (query == null) {
                                query = getRealm().where(Facett.class).equalTo("fid", contact.getFid());
                            }
                            else {
                                query.or().equalTo("fid", contact.getFid());
                            }

                        }

                    }

                }

                if (query != null) {
                    listView.setVisibility(View.VISIBLE);
                    noResultView.setVisibility(View.GONE);
                    ShareFacettAdapter adapter = new ShareFacettAdapter(activity, query.findAllSorted("displayName", Sort.ASCENDING), executor);

                    listView.setAdapter(adapter);
                    // Removing before adding keeps repeated tab loads from stacking several copies
                    // of the same layout listener.
                    listView.removeOnLayoutChangeListener(layoutChangeListener);
                    listView.addOnLayoutChangeListener(layoutChangeListener);
                    listView.setOnItemClickListener(new ContactItemClickListener(this, adapter));
                }
                else {
                    listView.setAdapter(null);
                    listView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                }


            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Left empty: loading is started by the switchTab call in onCreateView.
     */
    @Override
    protected void onRealmReady(Realm r) {

    }

    /**
     * Gives the tab's icon the selected state and its label the active colour; negative indexes
     * are skipped.
     */
    private void selectTab(int selectedtab) {
        if (selectedtab >= 0) {
            ((TabViewHolder) tabViews.get(selectedtab)).icon.setSelected(true);
            ((TabViewHolder) tabViews.get(selectedtab)).label.setTextColor(getResources().getColor(R.color.active_icon));
        }
    }

    /**
     * Builds one query over the ChatRoom table from the group chats (isGroupChat true) of the
     * user's active, non-hidden facetts, sorted by lastMessageTimestamp descending. Each clause is
     * gid AND owner, wrapped in beginGroup/endGroup so that or() joins whole pairs. For example,
     * rooms (g1, o1), (g2, o2) give (gid=g1 AND owner=o1) OR (gid=g2 AND owner=o2).
     */
    private void loadGroups() {

        RealmQuery<ChatRoom> query = null;

        try {
            Activity activity = getActivity();

            RealmDataController dataController = FlowController.getInstance().getDataAccess();
            UserAccount self = dataController.getSelf(getRealm());

            if (self != null) {

                RealmResults<Facett> myFacetts = self.getFacetts().where().equalTo("active", true).equalTo("hidden", false).findAll();

                // a group shared by several facetts is listed only once
                List<String> groupIds = new ArrayList<String>();

                for (int i = 0; i < myFacetts.size(); i++) {

                    Facett facettItem = myFacetts.get(i);

                    if (facettItem.getChatRooms() != null) {

                        RealmResults<ChatRoom> groupChats = facettItem.getChatRooms().where().equalTo("isGroupChat", true).findAll();

                        for (int x = 0; x < groupChats.size(); x++) {

                            ChatRoom groupChat = groupChats.get(x);

                            // Only the first room seen for a gid adds a clause, so a later room
                            // with the same gid but a different owner is never matched by its own
                            // pair.
                            if (!groupIds.contains(groupChat.getGid())) {

                                if (query == null) {
                                    query = getRealm().where(ChatRoom.class).beginGroup().equalTo("gid", groupChat.getGid()).equalTo("owner", groupChat.getOwner()).endGroup();
                                }
                                else {
                                    query.or().beginGroup().equalTo("gid", groupChat.getGid()).equalTo("owner", groupChat.getOwner()).endGroup();
                                }
                                groupIds.add(groupChat.getGid());
                            }
                            else {
                                Log.i(getClass().getName(), "déja la mec");
                            }

                        }

                    }

                }

                if (query != null) {
                    listView.setVisibility(View.VISIBLE);
                    noResultView.setVisibility(View.GONE);
                    ChatRoomGroupAdapter adapter = new ChatRoomGroupAdapter(activity, query.findAllSorted("lastMessageTimestamp", Sort.DESCENDING), executor);

                    listView.setAdapter(adapter);
                    listView.removeOnLayoutChangeListener(layoutChangeListener);
                    listView.addOnLayoutChangeListener(layoutChangeListener);
                    listView.setOnItemClickListener(new GroupItemClickListener(this, adapter));
                }
                else {
                    listView.setAdapter(null);
                    listView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                }


            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Does nothing when the requested tab is already current, so clicking the active tab does not
     * reload. Media players are cleared before the list is replaced, and currentTab is updated
     * before the loader runs. Values other than 0, 1 and 2 load no list.
     */
    final void switchTab(int tab) {

        if (currentTab != tab) {

            MediaPlayerPool.getInstance().clearAll();

            deselectTab(currentTab);
            selectTab(tab);

            currentTab = tab;

            switch(tab) {

                case 0:
                    loadContacts();
                    break;
                case 1:
                    loadGroups();
                    break;
                case 2:
                    loadLives();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Collects the live chats of every active, non-hidden facett into a gid = X OR gid = Y query
     * on the ChatRoom table, sorted by lastMessageTimestamp descending. Unlike loadGroups, there
     * is no de-duplication and no owner condition, so every ChatRoom row carrying one of those
     * gids is listed.
     */
    private void loadLives() {

        RealmQuery<ChatRoom> query = null;

        try {
            Activity activity = getActivity();

            RealmDataController dataController = FlowController.getInstance().getDataAccess();
            UserAccount self = dataController.getSelf(getRealm());

            if (self != null) {

                RealmResults<Facett> myFacetts = self.getFacetts().where().equalTo("active", true).equalTo("hidden", false).findAll();

                for (int i = 0; i < myFacetts.size(); i++) {

                    Facett facettItem = myFacetts.get(i);

                    if (facettItem.getLiveChats() != null) {

                        RealmResults<ChatRoom> liveChats = facettItem.getLiveChats().where().findAll();

                        for (int x = 0; x < liveChats.size(); x++) {

                            ChatRoom liveChat = liveChats.get(x);

                            if (query == null) {
                                query = getRealm().where(ChatRoom.class).equalTo("gid", liveChat.getGid());
                            }
                            else {
                                query.or().equalTo("gid", liveChat.getGid());
                            }

                        }

                    }

                }

                if (query != null) {
                    listView.setVisibility(View.VISIBLE);
                    noResultView.setVisibility(View.GONE);
                    ShareLiveAdapter adapter = new ShareLiveAdapter(activity, query.findAllSorted("lastMessageTimestamp", Sort.DESCENDING), executor);

                    listView.setAdapter(adapter);
                    listView.removeOnLayoutChangeListener(layoutChangeListener);
                    listView.addOnLayoutChangeListener(layoutChangeListener);
                    listView.setOnItemClickListener(new LiveItemClickListener(this, adapter));
                }
                else {
                    listView.setAdapter(null);
                    listView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                }


            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Releases every player held by the shared pool, including ones started for other lists.
     */
    @Override
    protected void stopVideos() {
        MediaPlayerPool.getInstance().clearAll();
    }

    /**
     * Restarts playback for the list's child rows. Only LinearLayout rows tagged with a
     * FacettItemHolder that has an icon are started; rows built by the group or live adapters with
     * other tags are passed over.
     */
    @Override
    protected void startVideos() {
        if (listView != null) {
            View listItem;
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

    /**
     * Fails with a ClassCastException at attach time when the activity does not implement
     * OnShareContactsChoosed, rather than at the first choice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof OnShareContactsChoosed)) {
            throw new ClassCastException(activity.toString() + " must implemenet OnShareContactsChoosed");
        }
        listener = (OnShareContactsChoosed) activity;
    }

    /**
     * Inflates the layout and registers the three tab holders before any tab is selected, because
     * selectTab reads tabViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragContainer = inflater.inflate(R.layout.fragment_share_contacts_choice, container, false);

        tabViews = new HashMap();

        listView = (ListView)fragContainer.findViewById(R.id.list_view);

        noResultView = (TextView)fragContainer.findViewById(R.id.no_result);

        contactsButton = (LinearLayout)fragContainer.findViewById(R.id.rel_btn_contacts);
        groupsButton = (LinearLayout)fragContainer.findViewById(R.id.rel_btn_groups);
        livesButton = (LinearLayout)fragContainer.findViewById(R.id.rel_btn_lives);

        // Each TabViewHolder is built with this fragment and filled with the tab's icon and label
        // views.
        TabViewHolder tabHolder = new TabViewHolder(this);
        tabHolder.icon = (ImageView)fragContainer.findViewById(R.id.btn_contacts_icon);
        tabHolder.label = (TextView)fragContainer.findViewById(R.id.btn_contacts_text);

        tabViews.put(contactsTab, tabHolder);

        TabViewHolder groupsTabHolder = new TabViewHolder(this);
        groupsTabHolder.icon = (ImageView)fragContainer.findViewById(R.id.btn_groups_icon);
        groupsTabHolder.label = (TextView)fragContainer.findViewById(R.id.btn_groups_text);

        tabViews.put(groupsTab, groupsTabHolder);

        TabViewHolder livesTabHolder = new TabViewHolder(this);
        livesTabHolder.icon = (ImageView)fragContainer.findViewById(R.id.btn_lives_icon);
        livesTabHolder.label = (TextView)fragContainer.findViewById(R.id.btn_lives_text);

        tabViews.put(livesTab, livesTabHolder);

        contactsButton.setOnClickListener(new ContactsTabClickListener(this));
        groupsButton.setOnClickListener(new GroupsTabClickListener(this));
        livesButton.setOnClickListener(new LivesTabClickListener(this));

        // The executor is created before switchTab because each loader hands it to the new
        // adapter.
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler();

        scrollStopTask = new ScrollStoppedTask(this);

        listView.setOnScrollListener(new ContactsScrollListener(this));

        openRealm();

        // A recreated view starts with nothing selected; resetting here stops switchTab from
        // skipping the load when the previous view's currentTab was already the contacts tab.
        currentTab = -1;
        switchTab(contactsTab);

        return fragContainer;
    }

    /**
     * shutdownNow stops the adapter worker thread, and clearing the adapter releases the Realm
     * results from the list before the view goes away.
     */
    @Override
    public void onDestroyView() {

        if (executor != null) {
            executor.shutdownNow();
        }

        if (listView != null) {
            listView.setAdapter(null);
        }

        super.onDestroyView();
    }

    /**
     * Drops the activity reference so the fragment does not keep the detached activity.
     */
    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

}
