package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.groups.Members;

@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userJoinsALiveAndWritesInIt() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        String cid = Members.blastedLive(bob, "Jazz night");

        Activity live = Members.open("live_message", cid);
        AppHost.await("the live's text box", () -> live.findViewById(R.id.txtChat) != null);
        ((EditText) live.findViewById(R.id.txtChat)).setText("hello jazz");
        live.findViewById(R.id.rel_send_btn).performClick();

        JSONObject message = bob.push("sendMessage");
        assertEquals(cid, message.getString("cid"));
        assertEquals(AppHost.me(), message.getString("fid"));
        assertEquals(2, bob.request("communityGetDetails", new JSONObject().put("fid", bob.fid).put("cid", cid))
                .getJSONObject("communityGetDetails").getInt("nbu"));
    }
}
