/*
 * Checks the offline tab's radar switch end to end. Turning it on stores the user's facett under
 * the radar preference, starts one BLE advertisement and lets a conversation added to
 * ConversationManager appear. Turning it off clears the preference, stops advertising and removes
 * the listed conversation. bleTab locates the tab's fragment among the activity's support
 * fragments.
 */
package com.fenvetia.facetts.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.ui.ble.BleFragment;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 59: the offline tab turns the radar (BLE broadcast of a facett) on and off and lists the offline conversations. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void activatingTheRadarBroadcastsTheFacettAndListsNearbyConversations() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity activity = AppHost.signUp("carol");
        String fid = FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
        AppHost.tap(activity, "Offline");
        // The fragment can exist before its view does, so both the view and its visibility are
        // awaited before use.
        AppHost.await("the offline tab", () -> bleTab(activity).getView() != null && bleTab(activity).getView().isShown());
        View tab = bleTab(activity).getView();

        // The radar is switched on from the tab's button, and the switch must then show as
        // checked.
        tab.findViewById(R.id.button).performClick();
        SwitchButton radar = (SwitchButton) tab.findViewById(R.id.sb_ios);
        // Exactly one advertisement request counts as on; the count falling back to 0 below counts
        // as off.
        AppHost.await("the radar on, advertising", () -> fid.equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("activated.radar.fid", null))
                && shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount() == 1 && radar.isChecked());

        Peer dave = Peer.create("dave");
        ConversationManager.getInstance().addConversation(dave.fid, "Dave nearby");
        AppHost.shows(activity, "Dave nearby");

        // Turning off goes through the switch itself, which must clear the preference and stop the
        // advertisement.
        radar.setChecked(false);
        AppHost.await("the radar off, silent", () -> PreferenceManager.getDefaultSharedPreferences(activity).getString("activated.radar.fid", null) == null
                && shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount() == 0);
        AppHost.await("the nearby conversations to go", () -> !AppHost.screen(activity).contains("Dave nearby"));
    }

    /**
     * Returns the first BleFragment found among the support fragments and assumes the activity is
     * a FragmentActivity. With none, it throws an AssertionError carrying the screen's text.
     */
    static BleFragment bleTab(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BleFragment) {
                return (BleFragment) fragment;
            }
        }
        throw new AssertionError("no offline tab on " + AppHost.screen(activity));
    }
}
