package com.fenvetia.facetts.lives;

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
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void promotedLiveIsListedAndOpens() throws Exception {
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
        AppHost.shows(AppHost.follow(main, ChatRoomsOthersActivity.class), "Jazz night");
    }
}
