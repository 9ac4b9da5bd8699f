/*
 * Checks the Bluetooth radar page. With BLE reported available, the "bt" page is switched on and a
 * crossed path with bob is recorded directly in the data layer, after which bob must appear. His
 * engage button must send him a friendingReq from the user, and a tap on "Remove" must clear him
 * from the screen.
 */
package com.fenvetia.facetts.discovery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;

@RunWith(RobolectricTestRunner.class)
public class RadarTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void somebodyCrossedShowsOnTheRadarAndUserAddsHim() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        // The BLE feature is declared in Robolectric's package manager before the hub opens, so
        // the page sees it from the start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Activity activity = Hub.open("bt");
        ((CompoundButton) Hub.page(activity).findViewById(R.id.sb_ios)).setChecked(true);
        // what the BLE GATT server hands over when bob's phone writes its fid to the crossed-path characteristic
        FlowController.getInstance().getDataAccess().recordCrossedPath(AppHost.me(), bob.fid, "p");
        AppHost.shows(activity, "bob");
        ListView list = Hub.page(activity).findViewById(R.id.list_view);
        // The last row is taken to be bob's, the one just recorded.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.engage_btn).performClick();

        JSONObject request = bob.push("friendingReq");
        assertEquals(AppHost.me(), request.getString("fid"));

        AppHost.tap(activity, "Remove");
        // The whole screen's text is checked on each poll until no "bob" is left.
        AppHost.await("the radar list emptied", () -> !AppHost.screen(activity).contains("bob"));
    }
}
