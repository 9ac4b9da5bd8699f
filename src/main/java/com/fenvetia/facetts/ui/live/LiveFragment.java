/*
 * Shows one community's live chat rooms in a swipeable list, or a scrollable empty screen with a
 * create button when it has none. initializeAdapter reads the rooms from Realm, builds or
 * refreshes the adapter and picks which of the two views is visible; the first time after a reset
 * it also starts the status, promo and list fetches. Refreshes reach it through refreshLives,
 * which setFacettId, addDataListener and the data event listener call. Helper listeners are built
 * with this fragment and call back into its package-private methods. onAttach must find an
 * OnLiveListener host, and onCreateView must run before any refresh, because it creates the views
 * and the executor.
 */
package com.fenvetia.facetts.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotifMode;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.CommunityListPromoTask;
import com.fenvetia.facetts.controller.tasks.CommunityListTask;
import com.fenvetia.facetts.controller.tasks.CommunityStatusTask;
import com.fenvetia.facetts.controller.tasks.CommunityUpdateNotifTask;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;
import com.fenvetia.facetts.ui.common.CustomScrollView;
import com.fenvetia.facetts.ui.common.SingleFacettFragment;
import com.fenvetia.facetts.ui.single.SingleTabType;
import com.fenvetia.facetts.util.ImageUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class LiveFragment extends SingleFacettFragment {

    /**
     * Footer shown under the list; it is added as a selectable footer, unlike the spacer footer
     * after it.
     */
    View ignoredFooter;
    /**
     * Host activity, set in onAttach; header and selection callbacks go to it.
     */
    private OnLiveListener liveListener;
    private LinearLayout emptyScreen;
    private RelativeLayout plusButton;
    /**
     * Single-thread executor, so the promo and list fetch tasks and the adapter's work run one at
     * a time; created in onCreateView and shut down in onDetach.
     */
    private ExecutorService executor;
    LiveListAdapter adapter;
    SwipeMenuListView liveList;
    /**
     * Read from the "fid" argument, with "" as the default, and replaced by setFacettId; the Realm
     * queries match it wrapped in quotes.
     */
    String communityId;
    private LinearLayout globalHeader;
    private Space headerEmptySpace;
    private Space fakeHeaderSpace;
    Space fakeFooterSpace;
    private TextView titleView;
    /**
     * Guards the one-time fetches in initializeAdapter; clearAdapter sets it back to false so they
     * run again.
     */
    private boolean initialized = false;
    FrameLayout headerRoll;
    /**
     * True when at least one live room lists this community as ignoring it; computeListHeight then
     * adds the height of the ignored footer.
     */
    boolean hasIgnoredLives;
    int lastScrollY = 0;
    CustomScrollView scrollView;
    protected Runnable refreshTask;
    int refreshDelay = 1000;
    View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener(this);
    private EventListener eventListener = new RefreshListener(this);
    /**
     * Row that modifyLive and ignoreLive act on, so it must be set before either is called.
     */
    int selectedPosition;

    /**
     * Returns null, not an empty array, when the room list is missing or every room is ignored, so
     * the caller can skip the status request.
     */
    private JSONArray collectLiveGids(Facett fct) {

        JSONArray jlives = null;

        if (fct.getLiveChats() != null) {

            // Quoting the id makes the substring match a whole quoted id: "12" in quotes is not
            // found inside "123" in quotes.
            if (fct.getLiveChats().where().not().contains("facettsWhoIgnoreMe", "\"" + communityId + "\"").count() > 0) {

                if (jlives == null) {
                    jlives = new JSONArray();
                }

                RealmResults<ChatRoom> chatRoomRealmResults = fct.getLiveChats().where().not().contains("facettsWhoIgnoreMe", "\"" + communityId + "\"").findAll();

                for (int index = 0; index < chatRoomRealmResults.size(); index++) {

                    jlives.put((chatRoomRealmResults.get(index)).getGid());

                }
            }
        }

        return jlives;
    }

    /**
     * Moves the title and the global header in step with the offset; for a header 100 px tall,
     * offset 0.25 puts it at y = 75, offset 0 at 100 and offset 1 at 0.
     */
    final void setTabCrossState(float offset) {

        titleView.setY(-offset * titleView.getMeasuredHeight());
        globalHeader.setY(globalHeader.getMeasuredHeight() - globalHeader.getMeasuredHeight() * offset);
    }

    final void openLive(int position) {

        // The live's name is the value of its first detail named "name"; it stays "" when the live
        // has no such detail.
        ChatRoom cr = adapter.getItem(position);

        String gid = cr.getGid();
        String liveName = "";

        RealmResults<RawDetail> details = cr.getDetails().where().equalTo("name", "name").findAll();

        if (details.size() > 0) {
            liveName = details.first().getValue();
        }

        liveListener.onLiveSelected(communityId, gid, liveName);
    }

    final void destroyLive(int position) {

        ChatRoom chatRoom = adapter.getItem(position);

        // The confirmation is left to the host, which is cast to HeaderActivity.
        if (chatRoom != null && getActivity() != null) {
            ((HeaderActivity) getActivity()).confirmCloseLive(chatRoom.getGid());
        }
    }

    final void openCreateLive() {

        Intent intent = new Intent(getActivity(), ChatRoomsOthersActivity.class);
        intent.putExtra("fid", communityId);
        intent.putExtra("mode_open", "live_create");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Estimates the list content height in pixels from the adapter's three counts, plus 2 px for
     * each divider; it returns 0 when there is no adapter.
     */
    final int computeListHeight() {

        int height = 0;

        if (adapter != null) {

            int[] buff = adapter.getItemCounts();

            // The cast truncates only the sum of the first two terms. Example with counts {4,1,0},
            // dpToPx(115) giving 115 and a header dimension of 30: 460 + 30 = 490, then dividers
            // (4-1+1)*2 = 8, total 498.
            height += (int) (buff[0] * ImageUtils.dpToPx(115) + buff[1] * getResources().getDimension(R.dimen.item_live_headers))
                    + buff[2] * ImageUtils.dpToPx(90);
            height += (buff[0] - buff[1] + 1) * 2;

            if (hasIgnoredLives) {

                height += (int) getResources().getDimension(R.dimen.footer_ignore_live) + 2;
            }
        }
        return height;
    }

    final void refreshLives() {

        // Nothing is posted while detached; otherwise DataRefreshTask runs on the UI thread, so
        // listener callbacks from other threads can call this.
        if (getActivity() != null) {

            getActivity().runOnUiThread(new DataRefreshTask(this));
        }
    }

    final void modifyLive() {

        FragmentActivity act = getActivity();

        Intent intent = new Intent(act, ChatRoomsOthersActivity.class);
        intent.putExtra("fid", communityId);
        intent.putExtra("gid", adapter.getItem(selectedPosition).getGid());
        intent.putExtra("mode_open", "live_modif_others");
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Turns off notifications for the live, if they are not already off, and then records this
     * community as ignoring it.
     */
    final void ignoreLive() {

        ChatRoom chatRoom = adapter.getItem(selectedPosition);

        // An invalid Realm object has been deleted, and reading its fields would throw.
        if (chatRoom == null || !chatRoom.isValid())
            return;

        try {

            if (!chatRoom.getModeNotif().equals(NotifMode.none.toString())) {

                // The notification task takes its parameters in this order: community id, room
                // gid, mode.
                List<String> chatrooms = new ArrayList<>();
                chatrooms.add(communityId);
                chatrooms.add(chatRoom.getGid());
                chatrooms.add(NotifMode.none.toString());
                FlowController.getInstance().startAsyncTask(CommunityUpdateNotifTask.class, chatrooms);
            }

            FlowController.getInstance().getDataAccess().addIgnoringFacett(communityId, chatRoom.getGid());
        } catch (Throwable t) {
            Log.e(LiveFragment.class.getSimpleName(), "ignoreLive - " + t.getMessage());
        }
    }

    final void unignoreLives() {

        try {
            // Clears all of this community's ignores at once; no single room is targeted.
            FlowController.getInstance().getDataAccess().unignoreFacett(communityId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    final void requestHeaderRefresh() {

        liveListener.refreshHeader();
    }

    final void updateHeaderState() {

        // Counts as at top only when row 0, the header spacer, is visible with its top edge at 0;
        // an empty list reports not at top.
        if (liveList != null && liveList.getChildCount() > 0
                && liveList.getFirstVisiblePosition() == 0
                && liveList.getChildAt(0).getTop() == 0) {

            liveListener.onListAtTop();

        } else {
            liveListener.onListNotAtTop();
        }
    }

    @Override
    public void clearAdapter() {
        // Nulling the adapter and the flag makes the next initializeAdapter rebuild the list and
        // repeat the one-time fetches.
        this.adapter = null;
        initialized = false;
        liveList.removeOnLayoutChangeListener(layoutChangeListener);
        liveList.setAdapter(null);
        scrollView.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams footerParams = fakeFooterSpace.getLayoutParams();
        footerParams.height = 0;
        fakeFooterSpace.setLayoutParams(footerParams);
    }

    @Override
    protected void initializeAdapter(Realm realm) {

        Log.i("LiveFragment", "initializeAdapter");

        try {
            FlowController ctrl = FlowController.getInstance();
            // Reads through getRealm(), not the realm argument; with no community or no live list,
            // the view is left as it is.
            Facett fct = ctrl.getFacett(getRealm(), communityId);

            if (fct == null || fct.getLiveChats() == null)
                return;

            try {
                ctrl.getDataAccess().updateMyLiveFlags(communityId);
            } catch (Throwable e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
            }

            // This count includes ignored rooms, so the list branch can be taken even when the
            // filtered query below returns no rows.
            RealmResults<ChatRoom> chatRooms = fct.getLiveChats().where().findAll();
            int totalLives = chatRooms.size();

            if (totalLives > 0 && this.adapter == null && getActivity() != null) {

                // Keeps rooms that (do not list this community as ignoring AND are not owned by
                // it) OR are owned by it, so its own lives always show. Sort order is own lives
                // first, then promoted, then newest message.
                chatRooms = fct.getLiveChats().where().beginGroup().beginGroup()

                        .not().contains("facettsWhoIgnoreMe", "\"" + communityId + "\"")
                        .endGroup().notEqualTo("owner", communityId).endGroup().or().equalTo("owner", communityId)
                        .findAllSorted(new String[]{"isMyLive", "promoted", "lastMessageTimestamp"},
                                new Sort[]{Sort.DESCENDING, Sort.DESCENDING, Sort.DESCENDING});

                adapter = new LiveListAdapter(getActivity(), chatRooms, executor, communityId);

                liveList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                liveList.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.INVISIBLE);

            } else if (totalLives > 0 && this.adapter != null) {
                adapter.notifyDataSetChanged();

            } else if (totalLives == 0) {
                this.adapter = null;
                liveList.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            if (fct.getLiveChats() != null && fct.getLiveChats().where().contains("facettsWhoIgnoreMe", "\"" + communityId + "\"").count() > 0) {
                hasIgnoredLives = true;

            }
            else
                hasIgnoredLives = false;

            // Removing before adding keeps the layout listener registered only once across
            // repeated refreshes.
            if (totalLives > 0) {

                liveList.removeOnLayoutChangeListener(layoutChangeListener);
                liveList.addOnLayoutChangeListener(layoutChangeListener);
            }

            if (!initialized) {

                initialized = true;

                // Status is requested only for the gids of rooms not ignored by this community.
                JSONArray jlives = collectLiveGids(fct);

                if (jlives != null) {

                    List<String> params = new ArrayList<>();
                    params.add(jlives.toString());
                    ctrl.startAsyncTask(CommunityStatusTask.class, params);
                }

                if (fct != null && fct.isValid()) {
                    // Promoted lives are fetched only for a community that is not a network; the
                    // list fetch then runs after it on the same executor.
                    if (!fct.isNetwork()) {
                        new CommunityListPromoTask(null).executeOnExecutor(executor, new String[]{communityId});
                    }
                }
                new CommunityListTask(null).executeOnExecutor(executor, new String[]{communityId});
            }
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
    }

    @Override
    public void setFacettId(String fid) {
        // Only the id changes here; an existing adapter is kept unless clearAdapter was called
        // first.
        this.communityId = fid;
        refreshLives();
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onPageHidden() {

    }

    @Override
    protected void removeDataListener() {

        // It must be the same listener instance that addDataListener registered, or these removals
        // do nothing.
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.LiveCreated, eventListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.LiveRemoved, eventListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.LiveIgnoredChanged, eventListener);
    }

    @Override
    protected void addDataListener() {

        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.LiveCreated, eventListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.LiveRemoved, eventListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.LiveIgnoredChanged, eventListener);

        // Before onCreateView there are no views to fill, so the refresh is skipped.
        if (this.liveList != null) {
            refreshLives();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement OnLiveListener; any other activity makes the attach fail with
        // ClassCastException.
        if (activity instanceof OnLiveListener) {
            liveListener = (OnLiveListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet OnLiveListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live, container, false);

        handler = new Handler();

        // getArguments() is used without a null check, so the fragment must be created with
        // arguments.
        communityId = getArguments().getString("fid", "");
        executor = Executors.newSingleThreadExecutor();

        Button createLiveButton = (Button) view.findViewById(R.id.create_new_live);
        emptyScreen = (LinearLayout) view.findViewById(R.id.empty_screen);
        liveList = (SwipeMenuListView) view.findViewById(R.id.list_lives);
        // The plus button belongs to the activity layout; it is shown here and hidden again in
        // onDetach.
        plusButton = (RelativeLayout) getActivity().findViewById(R.id.rel_plus_live);
        plusButton.setVisibility(View.VISIBLE);

        plusButton.setOnClickListener(new LiveFragmentClickListener(this));

        View headerList = inflater.inflate(R.layout.test_header,null);
        fakeHeaderSpace = (Space) headerList.findViewById(R.id.fake_item_header);

        View footerList =  inflater.inflate(R.layout.list_footer_fake,null);
        fakeFooterSpace = (Space) footerList.findViewById(R.id.fake_item_footer);
        ignoredFooter = inflater.inflate(R.layout.list_footer_ignored_live, null);

        // A non-selectable header spacer with the same height as the activity header, so the first
        // real row starts below the overlaid header.
        liveList.addHeaderView(headerList,null,false);

        globalHeader = ((LinearLayout) getActivity().findViewById(R.id.header_global));
        titleView = (TextView) getActivity().findViewById(R.id.poireau);
        headerRoll = (FrameLayout) getActivity().findViewById(R.id.header_roll);

        ViewGroup.LayoutParams headerParams = fakeHeaderSpace.getLayoutParams();
        headerParams.height = ((HeaderActivity) getActivity()).getHeaderHeight();
        fakeHeaderSpace.setLayoutParams(headerParams);

        createLiveButton.setOnClickListener(new CreateLiveClickListener(this));
        liveList.setOnItemClickListener(new ItemClickListener(this));
        liveList.setOnItemLongClickListener(new ItemLongClickListener(this));

        initHeader();

        headerEmptySpace = (Space) view.findViewById(R.id.header_empty);
        scrollView = (CustomScrollView) view.findViewById(R.id.scrollView);
        scrollView.setContent(emptyScreen);
        scrollView.setHeader(headerEmptySpace);
        scrollView.setListener(new HeaderSlideListener(this));
        ViewGroup.LayoutParams params = emptyScreen.getLayoutParams();
        // The empty screen is one header taller than the content area, so it can scroll the header
        // out of view like the list does.
        params.height = ((HeaderActivity) getActivity()).getContentHeight() + ((HeaderActivity) getActivity()).getHeaderHeight();
        emptyScreen.setLayoutParams(params);

        params = headerEmptySpace.getLayoutParams();
        params.height = ((HeaderActivity) getActivity()).getHeaderHeight();
        headerEmptySpace.setLayoutParams(params);

        params = fakeFooterSpace.getLayoutParams();
        params.height = 0;
        fakeFooterSpace.setLayoutParams(params);

        // Footer order matters: the ignored footer sits above the spacer footer, whose height
        // clearAdapter resets to 0.
        liveList.addFooterView(ignoredFooter,null,true);
        liveList.addFooterView(footerList,null,false);

        globalHeader.setOnClickListener(new ScrollToTopClickListener(this));

        refreshTask = new ScrollStoppedTask(this);
        liveList.setOnScrollListener(new ScrollStateListener(this));

        SwipeMenuCreator2 creator = new SwipeMenuCreator2(this);

        // set creator
        liveList.setMenuCreator(creator);
        liveList.setOnMenuItemClickListener(new LiveFragmentSwipeMenuListener(this));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int count = prefs.getInt(SingleTabType.LIVE.getTag(), 0);
        // Counts how many times this tab's view has been created, stored under the LIVE tab's tag.
        prefs.edit().putInt(SingleTabType.LIVE.getTag(), 1 + count).commit();

        return view;
    }

    @Override
    public void onDetach() {

        plusButton.setVisibility(View.GONE);

        if (this.executor != null) {

            // shutdownNow interrupts running tasks and drops queued ones; the field is then
            // nulled, so any later use needs a new onCreateView.
            executor.shutdownNow();
            executor = null;
        }

        super.onDetach();
    }

    /**
     * Two popup menu listeners, both built with this fragment; they are public so other classes
     * can attach them to menus.
     */
    public PopupMenu.OnMenuItemClickListener menuItemListener = new OtherItemMenuListener(this);

    public PopupMenu.OnMenuItemClickListener popupMenuListener = new OwnItemMenuListener(this);
}
