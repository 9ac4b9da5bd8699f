/*
 * Checks the contacts tab: it lists a contact and a summary row for one pending request, and each
 * row opens its screen. Tapping bob opens the chat-rooms screen for the user's own fid, and
 * tapping the request row opens the queries screen showing carol.
 */
package com.fenvetia.facetts.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;
import com.fenvetia.facetts.ui.contacts.ContactsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void tabListsContactsAndRequestsAndOpensTheirScreens() throws Exception {
        Activity main = AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Peer carol = Peer.create("carol");
        carol.request("friendingReq", new JSONObject().put("fid", carol.fid).put("dest", AppHost.me()));

        ListView list = Friends.contactsTab(main, "bob");
        // Carol's request arrives asynchronously and appears as a single summary row counting one
        // request.
        AppHost.await("carol's request in the tab", () -> Friends.row(list, "1 demande de contact") != null);
        View contact = Friends.row(list, "bob");
        // The position passed is the child's index plus the first visible position, turning a
        // visible child index into an adapter position.
        list.performItemClick(contact, list.indexOfChild(contact) + list.getFirstVisiblePosition(), 0);
        Activity chat = AppHost.follow(main, ChatRoomsOthersActivity.class);
        // The chat screen is opened with the user's own fid, not bob's.
        assertEquals(AppHost.me(), chat.getIntent().getStringExtra("fid"));
        AppHost.close(chat);

        View requests = Friends.row(list, "1 demande de contact");
        list.performItemClick(requests, list.indexOfChild(requests) + list.getFirstVisiblePosition(), 0);
        Activity queries = AppHost.follow(main, ContactsOthersActivity.class);
        AppHost.shows(queries, "carol");
    }
}
