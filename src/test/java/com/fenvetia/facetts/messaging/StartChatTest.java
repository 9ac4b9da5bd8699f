/*
 * Alice taps the new-message button on the main screen and picks bob from the contact list. His
 * chat must then open inside that same screen. Realm must hold exactly one room owned by alice
 * with bob as a member, and bob's name must still show.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartChatTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userPicksAContactFromNewChatAndTheirRoomOpens() throws Exception {
        Activity main = AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);

        main.findViewById(R.id.message_create).performClick();
        Activity plus = AppHost.follow(main, ChatRoomsOthersActivity.class);
        ListView contacts = (ListView) plus.findViewById(R.id.list_view);
        AppHost.shows(plus, "bob");
        // The position depends on the section rows above bob, so adding contacts whose letters
        // sort before his would move his row.
        contacts.performItemClick(null, 1, 0); // 0 is the section letter "B"

        // The chat opens inside the same activity, so the test waits for its txtChat field to be
        // visible rather than following a new activity.
        AppHost.await("the chat with bob", () -> plus.findViewById(R.id.txtChat) != null && plus.findViewById(R.id.txtChat).isShown());
        // A count of exactly one rules out both a missing room and a second room created for the
        // same pair.
        assertEquals(1, FlowController.getInstance().getRealm().where(ChatRoom.class).equalTo("owner", AppHost.me())
                .equalTo("members.fid", bob.fid).count());
        AppHost.shows(plus, "bob");
    }
}
