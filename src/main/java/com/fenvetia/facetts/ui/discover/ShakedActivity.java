/*
 * Runs a tabbed discovery screen for one facett, whose id comes in the launching intent's "fid"
 * extra. onCreate builds the tab strip and leaves out the networks tab when the facett is a
 * network. It passes the resulting tab count to a pager adapter, links pager and tabs, opens the
 * page named by the "action" extra, and then tints the title bar and tabs from the facett's bubble
 * style. Results from child screens either open a chat room or are passed back to the caller
 * before finishing. The dialog callbacks detach and reattach the shake listener on the fragment
 * switcher.
 */
package com.fenvetia.facetts.ui.discover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.AndroidKeyboardWorkaround;
import com.fenvetia.facetts.ui.FacettsApplication;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.FragmentSwitcher;
import com.fenvetia.facetts.ui.common.ShakeListener;

import io.realm.Realm;

import java.util.List;

public class ShakedActivity extends FacettActivity implements ActivityActionListener, DialogActionListener {

    public static List items = new DiscoverTabNames();
    private String facettId;
    private RelativeLayout backButtonLayout;
    private TabLayout tabLayout;
    private LinearLayout titleBar;
    /**
     * Kept in a field so onConfirm can reattach this same instance after onDismiss has cleared it.
     */
    private ShakeListener pageListener = new ShakedRefreshListener(this);
    private FragmentSwitcher fragmentSwitcher;

    /**
     * Chooses between two paths by FacettsApplication.isAppVisible(). When that is false, it makes
     * sure the other facett is stored, gets or creates the chat room between facettId and it,
     * opens ChatRoomsOthersActivity in message mode and closes this screen. When it is true, it
     * shows an indeterminate progress dialog and hands the other fid back to the caller instead.
     * Any error is only printed.
     */
    private void openChatRoom(String facett) {
        try {
            FacettsApplication application = (FacettsApplication) getApplication();
            if (!FacettsApplication.isAppVisible()) {
                FlowController.getInstance().getDataAccess().findOrCreateFacett(getRealm(), facett, true);
                ChatRoom chatRoom = FlowController.getInstance().getDataAccess().getOrCreateChatRoom(getRealm(), facettId, facett);
                Intent talkIntent = new Intent(ShakedActivity.this, ChatRoomsOthersActivity.class);
                talkIntent.putExtra("fid", facettId);
                talkIntent.putExtra("gid", chatRoom.getGid());
                talkIntent.putExtra("mode_open", "message");
                startActivity(talkIntent);
                finish();
                // Called after finish so the slide-left animation applies to this transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            } else {
                ProgressDialog.show(this, getResources().getString(R.string.talk_member),
                        getResources().getString(R.string.crash_toast_text), true);
                Intent intent = new Intent();
                intent.putExtra("fid", facett);
                // Result code 2 is the same code that onActivityResult below treats as a request
                // to open a chat with the returned fid.
                setResult(2, intent);
                finish();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Leaves the colours unchanged when the facett is not found or the lookup throws. Otherwise
     * the title bar uses the style's background drawable and the tabs use the style's colour.
     */
    private void applyTheme(String fid) {
        Realm realm = getRealm();
        try {
            Facett facett = FlowController.getInstance().getFacett(realm, fid);
            if (facett != null) {
                BubbleStyle style = ProfileUtils.getBubbleStyle(facett);

                titleBar.setBackgroundDrawable(getResources().getDrawable(style.getBackgroundRes()));
                int color = style.getColorRes();
                // style0 does not use its own colour resource and falls back to active_icon for
                // the tab strip.
                if(style == BubbleStyle.style0){
                    color = R.color.active_icon;
                }
                tabLayout.setBackgroundColor(getResources().getColor(color));

            }
        } catch (Throwable th){
            th.printStackTrace();
        }
    }

    final void closeScreen(){
        finish();
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

    @Override
    public void onDismiss() {
        // The switcher has no listener until onConfirm restores pageListener, so nothing is
        // delivered to it while it is detached.
        fragmentSwitcher.setListener(null);
    }

    @Override
    public void onConfirm() {
        fragmentSwitcher.setListener(pageListener);
    }

    @Override
    public void onAction() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 from any of these five child requests carries another facett's fid, and a
        // chat with it is then opened through openChatRoom.
        if ((requestCode == 7259 || requestCode == 7285
                || requestCode == 4854 || requestCode == 7694
                || requestCode == 7245) && resultCode == 2 && data != null) {
            String fromFid = data.getExtras().getString("fid");
            openChatRoom(fromFid);
        }  else if (requestCode == 5542 && resultCode == Activity.RESULT_OK && data != null) {
            String fid = data.getExtras().getString("fid");
            Intent intent = new Intent();
            intent.putExtra("fid", fid);
            setResult(12, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shaked);
        AndroidKeyboardWorkaround.install(this);
        setupWindow();
        backButtonLayout = (RelativeLayout) findViewById(R.id.rel_back_button);
        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        backButtonLayout.setOnClickListener(new ShakedClickListener(this));
        fragmentSwitcher = new FragmentSwitcher(this);
        fragmentSwitcher.setListener(pageListener);
        // The launching intent must carry extras. A missing fid becomes the empty string.
        facettId = getIntent().getExtras().getString("fid", "");
        // Stays false when the facett is missing or the lookup throws, so the networks tab is then
        // shown.
        boolean isNetwork = false;
        try {
            Facett facett = FlowController.getInstance().getFacett(getRealm(), facettId);
            if (facett != null) {
                isNetwork = facett.isNetwork();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab qrCode = tabLayout.newTab().setText("QR Code");
        tabLayout.addTab(qrCode);
        // Leaving out the networks tab shifts every later tab down by one, which is why the page
        // indices below depend on isNetwork. For a non-network facett the order is QR 0, networks
        // 1, search 2, discover 3, around 4, services 5. For a network facett it is QR 0, search
        // 1, discover 2, around 3, services 4.
        if(!isNetwork) {
            TabLayout.Tab network = tabLayout.newTab().setText(getResources().getString(R.string.networks));
            tabLayout.addTab(network);
        }
        TabLayout.Tab search = tabLayout.newTab().setText(getResources().getString(R.string.search));
        tabLayout.addTab(search);
        TabLayout.Tab discover = tabLayout.newTab().setText(getResources().getString(R.string.discover_menu));
        tabLayout.addTab(discover);
        TabLayout.Tab nfc = tabLayout.newTab().setText(getResources().getString(R.string.arround_somebody));
        tabLayout.addTab(nfc);
        TabLayout.Tab bluetooth = tabLayout.newTab().setText(getResources().getString(R.string.services));
        tabLayout.addTab(bluetooth);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets the same tab count (5 or 6) and the isNetwork flag, so its pages can
        // line up with the tabs added above.
        final ShakedPagerAdapter adapter = new ShakedPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount(), facettId, isNetwork);
        viewPager.setAdapter(adapter);
        // TabLayoutOnPageChangeListener moves the tab selection when the user swipes the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new ShakedTabSelectedListener(this, viewPager));

        // Maps the "action" extra to a starting page using the indices above: "bt" opens the
        // around tab and "service" opens the services tab. A missing or unrecognised action leaves
        // the pager on its default first page.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("action", "").equals("qr")){
            viewPager.setCurrentItem(0);
        } else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("action", "").equals("search")){
            if(isNetwork) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(2);
            }
        } else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("action", "").equals("bt")){
            if(isNetwork) {
                viewPager.setCurrentItem(3);
            } else {
                viewPager.setCurrentItem(4);
            }
        } else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("action", "").equals("discover")){
            if(isNetwork) {
                viewPager.setCurrentItem(2);
            } else {
                viewPager.setCurrentItem(3);
            }
        }else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("action", "").equals("network")){
            viewPager.setCurrentItem(1);
        }else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("action", "").equals("service")){
            if(isNetwork) {
                viewPager.setCurrentItem(4);
            } else {
                viewPager.setCurrentItem(5);
            }
        }

        // Runs last because it uses both titleBar and tabLayout, which are assigned earlier in
        // this method.
        applyTheme(facettId);
    }


}
