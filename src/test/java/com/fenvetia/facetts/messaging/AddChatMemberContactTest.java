/*
 * Checks that a contact card forwarded into a chat lets the user send a friend request to the
 * person it recommends. One peer forwards a third peer's fid as a recommendation, and the test
 * waits for one CONTACT message in Realm. It then opens the add-contact fragment, picks the first
 * identity, and expects the third peer to receive a friendingReq from the user.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;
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
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);
        bob.request("friendingForward", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me()).put("reco", carol.fid));
        AppHost.await("carol's card in the chat", () -> FlowController.getInstance().getRealm().where(Message.class).equalTo("type", "CONTACT").count() == 1);

        ((ChatRoomsOthersActivity) chat).openAddContact(carol.fid);
        // A one-element array lets the await lambda, which can capture only effectively final
        // locals, hand the found list to the click below.
        ListView[] identities = {null};
        AppHost.await("the identities to add carol with", () -> {
            Fragment add = ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("message_add_contact");
            // Stays null while the fragment or its view is missing, so the condition holds only
            // once both exist and the list has rows.
            identities[0] = add == null || add.getView() == null ? null : (ListView) add.getView().findViewById(R.id.list_view);
            return identities[0] != null && identities[0].getChildCount() > 0;
        });
        identities[0].getChildAt(0).findViewById(R.id.global_layout).performClick();

        // The request pushed to the recommended peer must name the user as its sender.
        JSONObject request = carol.push("friendingReq");
        assertEquals(AppHost.me(), request.getString("fid"));
    }
}
