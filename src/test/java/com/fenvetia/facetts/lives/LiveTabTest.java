package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.groups.Members;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void promotedLiveIsListedAndOpens() throws Exception {
        AppHost.close(Members.signUp("alice"));
        Peer bob = Peer.create("bob");
        String cid = bob.request("communityCreate", new JSONObject().put("fid", bob.fid)
                .put("details", new JSONObject().put("name", "Jazz night").put("description", ""))).getJSONObject("communityCreate").getString("cid");
        bob.request("communityBlast", new JSONObject().put("fid", bob.fid).put("cid", cid).put("quiet", true).put("MyMsg", ""));
        Activity main = AppHost.launch();

        AppHost.tap(main, "Lives");
        AppHost.run(3000);
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains("Jazz night"));

        ListView lives = main.findViewById(R.id.list_lives);
        lives.performItemClick(lives.getChildAt(1), 1, 0);
        Activity live = AppHost.follow(main, 1000);
        assertTrue(live instanceof ChatRoomsOthersActivity);
        assertTrue(AppHost.screen(live), AppHost.screen(live).contains("Jazz night"));
    }
}
