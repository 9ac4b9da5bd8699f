/*
 * Checks the discover tab of the main screen. carla makes herself findable and puts #jazz in her
 * description, and alice signs up with #photo and #jazz. After a tap on the "Discover" text, the
 * screen must show the Photo Meetup event with its description and also carla. The scan button
 * must then start ShakedActivity with the action "qr".
 */
package com.fenvetia.facetts.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.discover.ShakedActivity;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void discoverTabShowsTheEventsAndPeopleSharingHashtagsAndOpensTheQrScanner() throws Exception {
        Peer carla = Peer.create("carla");
        // Both of carla's updates run before alice signs up, so her profile already carries #jazz
        // when the tab first loads.
        carla.request("updateFacett", new JSONObject().put("fid", carla.fid).put("discoveryBySearch", true).put("autoFriend", false));
        carla.request("updateFacettDetails", new JSONObject().put("fid", carla.fid).put("replace", false)
                .put("details", new JSONObject().put("description", "I love #jazz")));
        Activity main = AppHost.signUp("alice", "#photo #jazz");
        // tap searches the whole window for a shown TextView reading "Discover", and the assertion
        // fails if none of them accepts the click.
        assertTrue(Hub.tap(main.getWindow().getDecorView(), "Discover"));
        AppHost.shows(main, "Photo Meetup", "Photographers meet and share their pictures.", "carla");

        main.findViewById(R.id.scan).performClick();
        // Robolectric records started activities instead of launching them, so the next one is
        // read back to check its target class and its extra.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShakedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qr", next.getStringExtra("action"));
    }
}
