/*
 * Checks the Lives tab over two launches. A peer creates a live and blasts it quietly through raw
 * server requests, and the user joins it from the promoted list. After a relaunch the user starts
 * a second live of their own from the same tab. The final screen text must list the joined live
 * once, with the user's own live before the promoted heading and the joined live after it.
 */
package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void promotedLiveIsJoinedAndASecondLiveStarts() throws Exception {
        // The first screen is closed at once, so the later launch opens with the peer's live
        // already on the server.
        AppHost.close(AppHost.signUp("alice"));
        Peer bob = Peer.create("bob");
        String cid = bob.request("communityCreate", new JSONObject().put("fid", bob.fid)
                .put("details", new JSONObject().put("name", "Jazz night").put("description", ""))).getJSONObject("communityCreate").getString("cid");
        bob.request("communityBlast", new JSONObject().put("fid", bob.fid).put("cid", cid).put("quiet", true).put("MyMsg", ""));
        Activity main = AppHost.launch();

        AppHost.tap(main, "Lives");
        AppHost.shows(main, "Jazz night");

        ListView lives = main.findViewById(R.id.list_lives);
        lives.performItemClick(lives.getChildAt(1), 1, 0);
        Activity live = AppHost.follow(main, ChatRoomsOthersActivity.class);
        AppHost.shows(live, "Jazz night");
        // A count of 2 covers the peer who created the live plus the joining user; it is read from
        // the row still held by the first activity's list.
        AppHost.await("alice counted in the live", () -> "2".equals(((TextView) lives.getChildAt(1).findViewById(R.id.count)).getText().toString()));
        AppHost.close(live);
        AppHost.close(main);

        // the app opened again: the joined live stays among the others, and a second live starts from the Lives tab
        Activity again = AppHost.launch();
        AppHost.tap(again, "Lives");
        AppHost.shows(again, "Jazz night");
        AppHost.tap(again, "+");
        Activity create = AppHost.follow(again, ChatRoomsOthersActivity.class);
        ((EditText) create.findViewById(R.id.live_name)).setText("Concert");
        create.findViewById(R.id.start_btn).performClick();
        AppHost.shows(again, "Mes lives", "Concert");
        String screen = AppHost.screen(again);
        // Equal first and last indexes mean the name appears once, since shows above proved it is
        // present; two occurrences, at 10 and 40 for example, would fail.
        assertEquals(screen, screen.indexOf("Jazz night"), screen.lastIndexOf("Jazz night"));
        // With the own live at index a, the heading at h and the joined live at j, the check
        // requires a < h < j.
        assertTrue(screen, screen.indexOf("Concert") < screen.indexOf("Lives à la une") && screen.indexOf("Lives à la une") < screen.indexOf("Jazz night"));
    }
}
