package com.fenvetia.facetts.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.ConnectionListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.gcm.RegistrationIntentService;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.ble.BleFragmentCallbacks;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsFragmentCallback;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.SingleFacettFragment;
import com.fenvetia.facetts.ui.contacts.ContactsActionListener;
import com.fenvetia.facetts.ui.contacts.ContactsFragment;
import com.fenvetia.facetts.ui.dialog.RemoveContactListener;
import com.fenvetia.facetts.ui.discover2.DiscoverMarker;
import com.fenvetia.facetts.ui.live.OnLiveListener;
import com.fenvetia.facetts.ui.single.CreateFacettsFragment;
import com.fenvetia.facetts.ui.single.GcmStatusReceiver;
import com.fenvetia.facetts.ui.single.HeaderEventListener;
import com.fenvetia.facetts.ui.single.MyFacettsClickListener;
import com.fenvetia.facetts.ui.single.PlusClickListener;
import com.fenvetia.facetts.ui.single.Refreshable;
import com.fenvetia.facetts.ui.single.SingleHeaderFragment;
import com.fenvetia.facetts.ui.single.SingleTabType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderActivity extends FacettActivity implements HeaderEventListener, ChatRoomsFragmentCallback,
        ContactsActionListener, BleFragmentCallbacks, OnLiveListener, Refreshable, DiscoverMarker, RemoveContactListener {

    private static final Map<String, UnreadCounter> unreadCounters = new HashMap<>();

    public ConnectionListener connectionListener;
    public SharedPreferences preferences;
    public String currentFid;
    private FrameLayout content;
    private TextView facettName;
    private ViewPager pager;
    private HeaderPagerAdapter pagerAdapter;
    private final TextView[] tabViews = new TextView[SingleTabType.values().length];
    private GcmStatusReceiver gcmReceiver;

    public static synchronized UnreadCounter countUnread(String fid) {
        UnreadCounter counter = unreadCounters.get(fid);
        if (counter == null) {
            counter = new UnreadCounter();
            unreadCounters.put(fid, counter);
        }
        return counter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacettsApplication.setActivityVisible(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        FrameLayout root = new FrameLayout(this);
        content = new FrameLayout(this);
        content.setId(R.id.content);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.topMargin = getToolbarHeight();
        root.addView(content, contentParams);
        pager = new ViewPager(this);
        pager.setId(R.id.pager);
        content.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout headerRoll = new FrameLayout(this);
        headerRoll.setId(R.id.header_roll);
        content.addView(headerRoll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeaderHeight()));
        FrameLayout header = new FrameLayout(this);
        header.setId(R.id.framelayout);
        headerRoll.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout topBar = new FrameLayout(this);
        topBar.setBackgroundColor(0xFFFFFFFF);
        root.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getToolbarHeight(), Gravity.TOP));
        TextView title = createBarButton(getString(R.string.app_name), null);
        title.setId(R.id.poireau);
        topBar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout globalHeader = new LinearLayout(this);
        globalHeader.setId(R.id.header_global);
        globalHeader.setGravity(Gravity.CENTER);
        topBar.addView(globalHeader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        facettName = createBarButton("", null);
        globalHeader.addView(facettName);
        RelativeLayout plusLive = new RelativeLayout(this);
        plusLive.setId(R.id.rel_plus_live);
        plusLive.setGravity(Gravity.CENTER);
        plusLive.setVisibility(View.GONE);
        TextView plusLabel = createBarButton("+", null);
        plusLabel.setClickable(false);
        plusLive.addView(plusLabel);
        topBar.addView(plusLive, new FrameLayout.LayoutParams(getToolbarHeight(), getToolbarHeight(), Gravity.END));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setId(R.id.bottom_bar);
        bottomBar.setBackgroundColor(0xFFFFFFFF);
        root.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getBottomBarHeight(), Gravity.BOTTOM));
        bottomBar.addView(createBarButton("\u2630", new MyFacettsClickListener(this)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        for (SingleTabType type : SingleTabType.values()) {
            TextView tab = createBarButton(type.getLabel(), new TabClickListener(this, type.ordinal()));
            tabViews[type.ordinal()] = tab;
            bottomBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        bottomBar.addView(createBarButton("+", new PlusClickListener(this)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        setContentView(root);

        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new TabLifecycleCallbacks(this), false);
        pagerAdapter = new HeaderPagerAdapter(getSupportFragmentManager(), this);
        pager.setOffscreenPageLimit(SingleTabType.values().length - 1);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new TabPageListener(this));
        showHeader();
        updateTabs();

        gcmReceiver = new GcmStatusReceiver(this);
        startService(new Intent(this, RegistrationIntentService.class));

        connectionListener = new ConnectionCallback(this);
        FlowController.getInstance().addListener(connectionListener);
        FlowController.getInstance().restoreConnection();
    }

    private TextView createBarButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    public void showHeader() {
        boolean hasFacett = FlowController.getInstance().getDataAccess().getSelf(getRealm()).getFacetts().where()
                .equalTo("active", true).equalTo("hidden", false).count() > 0;
        FragmentManager fm = getSupportFragmentManager();
        if (hasFacett) {
            FragmentTransaction transaction = fm.beginTransaction().replace(R.id.framelayout, new SingleHeaderFragment());
            if (fm.findFragmentById(R.id.content) != null) {
                transaction.remove(fm.findFragmentById(R.id.content));
            }
            transaction.commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.content, new CreateFacettsFragment()).commitAllowingStateLoss();
        }
    }

    private SingleHeaderFragment getHeader() {
        Fragment header = getSupportFragmentManager().findFragmentById(R.id.framelayout);
        return header instanceof SingleHeaderFragment ? (SingleHeaderFragment) header : null;
    }

    private SingleFacettFragment getTab(SingleTabType type) {
        return pagerAdapter.fragments[type.ordinal()];
    }

    final void selectTab(int index) {
        pager.setCurrentItem(index);
    }

    final void onTabShown(int index) {
        clearUnread(SingleTabType.values()[index].getUnreadType());
        findViewById(R.id.rel_plus_live).setVisibility(index == SingleTabType.LIVE.ordinal() ? View.VISIBLE : View.GONE);
        updateTabs();
    }

    final void updateTabs() {
        UnreadCounter counter = currentFid != null ? countUnread(currentFid) : null;
        for (SingleTabType type : SingleTabType.values()) {
            int count = counter != null ? counter.get(type.getUnreadType()) : 0;
            tabViews[type.ordinal()].setText(count > 0 ? type.getLabel() + " (" + count + ")" : type.getLabel());
            tabViews[type.ordinal()].setSelected(pager.getCurrentItem() == type.ordinal());
        }
    }

    final void applyFacett(SingleFacettFragment tab) {
        if (currentFid != null && tab.getView() != null) {
            tab.refresh(currentFid);
        }
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getToolbarHeight() {
        return (int) getResources().getDimension(R.dimen.top_bar);
    }

    public int getBottomBarHeight() {
        return (int) getResources().getDimension(R.dimen.single_bottom_menu_size);
    }

    public int getHeaderHeight() {
        return getScreenWidth() / 3 + getToolbarHeight();
    }

    public int getHeaderRollHeight() {
        return getToolbarHeight();
    }

    public int getContentHeight() {
        int height = content.getHeight() > 0 ? content.getHeight() : getScreenHeight() - getToolbarHeight();
        return height - getHeaderHeight();
    }

    public int getTopOffset() {
        return getContentHeight();
    }

    public void lookupReferrer(String pseudo) {
        FlowController.getInstance().lookupPseudo(pseudo, new ReferrerLookupCallback(this));
    }

    public void joinReferrer(String fid) {
        if (currentFid == null) {
            return;
        }
        try {
            FlowController.getInstance().getDataAccess().addSentFriendingRequest(currentFid, fid);
        } catch (Throwable t) {
            Log.e(getClass().getName(), "" + t.getMessage(), t);
        }
        List<Object> params = new ArrayList<>();
        params.add(currentFid);
        params.add(fid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
    }

    public void confirmCloseLive(String fid) {
        new AlertDialog.Builder(this).setMessage(R.string.sure_remove_group)
                .setPositiveButton(R.string.yes, new CommunityCloseClickListener(this, fid))
                .setNegativeButton(R.string.no, new CancelClickListener(this)).show();
    }

    private void openChatRoom(String fid) {
        try {
            ChatRoom chatRoom = FlowController.getInstance().getDataAccess().getOrCreateChatRoom(getRealm(), currentFid, fid);
            Intent intent = new Intent(this, ChatRoomsOthersActivity.class);
            intent.putExtra("fid", currentFid);
            intent.putExtra("gid", chatRoom.getGid());
            intent.putExtra("mode_open", "message");
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } catch (Throwable t) {
            Log.e(getClass().getName(), "" + t.getMessage(), t);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String fid = data != null ? data.getStringExtra("fid") : null;
        if ((requestCode == 5842 || requestCode == 12555) && resultCode == 2 && fid != null) {
            openChatRoom(fid);
        } else if ((requestCode == 5842 && resultCode == 12 || requestCode == 5843 && resultCode == RESULT_OK) && fid != null) {
            SingleHeaderFragment header = getHeader();
            if (header != null) {
                header.selectFacett(fid);
            } else {
                showHeader();
            }
        } else if (requestCode == 1244 && currentFid != null) {
            onFacettSelected(currentFid);
        }
    }

    @Override
    public void onFacettSelected(String fid) {
        currentFid = fid;
        Facett facett = FlowController.getInstance().getFacett(getRealm(), fid);
        facettName.setText(facett != null ? facett.getDisplayName() : "");
        for (SingleFacettFragment tab : pagerAdapter.fragments) {
            if (tab != null) {
                applyFacett(tab);
            }
        }
        SingleHeaderFragment header = getHeader();
        if (header != null) {
            header.showSettingsFor(fid);
        }
        clearUnread(SingleTabType.values()[pager.getCurrentItem()].getUnreadType());
    }

    @Override
    public void incrementUnread(int type) {
        if (currentFid != null) {
            countUnread(currentFid).increment(type);
            updateTabs();
        }
    }

    @Override
    public void clearUnread(int type) {
        if (currentFid != null) {
            countUnread(currentFid).clear(type);
            updateTabs();
            onFacettHighlighted(currentFid);
        }
    }

    @Override
    public void onFacettHighlighted(String fid) {
        SingleHeaderFragment header = getHeader();
        if (header != null) {
            header.highlightAvatar(fid, countUnread(fid).hasUnread());
        }
    }

    @Override
    public void refreshSelection() {
        for (SingleFacettFragment tab : pagerAdapter.fragments) {
            if (tab != null && tab.getView() != null) {
                tab.clearAdapter();
            }
        }
    }

    @Override
    public void resetSelection() {
        currentFid = null;
        refreshSelection();
        updateTabs();
    }

    @Override
    public void refresh() {
        Intent intent = new Intent(this, AddFacettActivity.class);
        startActivityForResult(intent, 5843);
    }

    @Override
    public void onBleReady() {
        SingleHeaderFragment header = getHeader();
        if (header != null) {
            header.enableScrolling();
        }
    }

    @Override
    public void onBleStopped() {
        SingleHeaderFragment header = getHeader();
        if (header != null) {
            header.disableScrolling();
            header.releaseMiddleAvatar();
        }
    }

    @Override
    public void onBleRefresh() {
        SingleHeaderFragment header = getHeader();
        if (header != null) {
            header.bindMiddleAvatar();
        }
    }

    @Override
    public void onLiveSelected(String cid, String gid, String name) {
        Intent intent = new Intent(this, ChatRoomsOthersActivity.class);
        intent.putExtra("fid", cid);
        intent.putExtra("gid", gid);
        intent.putExtra("name", name);
        intent.putExtra("mode_open", "live_message");
        startActivityForResult(intent, 12555);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void refreshHeader() {
        onBleRefresh();
    }

    @Override
    public void onListAtTop() {
        onBleReady();
    }

    @Override
    public void onListNotAtTop() {
        onBleStopped();
    }

    @Override
    public void onRemoveContactConfirmed() {
        ContactsFragment contacts = (ContactsFragment) getTab(SingleTabType.CONTACTS);
        if (contacts != null) {
            contacts.refreshHeaders();
        }
    }

    @Override
    public void onBackPressed() {
        ContactsFragment contacts = (ContactsFragment) getTab(SingleTabType.CONTACTS);
        if (pager.getCurrentItem() == SingleTabType.CONTACTS.ordinal() && contacts != null && !contacts.closeSearch()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacettsApplication.setActivityVisible(true);
        LocalBroadcastManager.getInstance(this).registerReceiver(gcmReceiver, new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        FlowController.getInstance().removeListener(connectionListener);
        FacettsApplication.setActivityVisible(false);
        super.onDestroy();
    }
}
