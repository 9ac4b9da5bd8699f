package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddChatMemberContactTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userAddsAPersonMetInAChatAsContact() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        Peer carol = Peer.create("carol");
        PeerChat.befriend(bob);
        Activity chat = PeerChat.open(bob);
        bob.request("friendingForward", new JSONObject().put("fid", bob.fid).put("dest", PeerChat.me()).put("reco", carol.fid));
        AppHost.run(1500);

        ((ChatRoomsOthersActivity) chat).openAddContact(carol.fid);
        AppHost.run(1000);
        View add = ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("message_add_contact").getView();
        ListView identities = (ListView) add.findViewById(R.id.list_view);
        identities.getChildAt(0).findViewById(R.id.global_layout).performClick();
        AppHost.run(1500);

        JSONObject request = carol.push("friendingReq");
        assertNotNull(carol.pushes.toString(), request);
        assertEquals(PeerChat.me(), request.getString("fid"));
    }
}
