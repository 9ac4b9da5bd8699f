/*
 * Checks the broadcast channel of an official identity. A peer's message first puts the peer among
 * the user's chats, then the server marks the user official. The test finds the official row among
 * the chat list's header rows, opens it and confirms a BroadCastFragment is shown. It then sends
 * text and checks that the sendMessage pushed to the peer is flagged xBroadcast, carries the
 * encrypted text and shows as the channel's only row.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.broadcast.BroadCastFragment;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsFragment;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;
import com.fenvetia.facetts.ui.chatRooms.OfficialListItemView;
import com.fenvetia.facetts.util.LinkTextCipher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroadcastChannelTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void anOfficialIdentityBroadcastsToItsContacts() throws Exception {
        Activity main = AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me())
                .put("MyMsg", "Encrypted").put("MyEncrMsg", new LinkTextCipher().encrypt("hi alice")));
        // The peer's name must be on screen before the identity is made official.
        AppHost.shows(main, "bob");

        AppHost.server().official(AppHost.me());
        ListView[] rooms = {null};
        int[] header = {-1};
        // Fragments are scanned again on each pass because the ChatRoomsFragment's view may appear
        // late. Only header rows are searched: each header's view is built and its type is
        // checked.
        AppHost.await("the broadcast channel in the chats list", () -> {
            for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChatRoomsFragment && fragment.getView() != null) {
                    rooms[0] = (ListView) fragment.getView().findViewById(R.id.list_view);
                }
            }
            for (int i = 0; rooms[0] != null && i < rooms[0].getHeaderViewsCount(); i++) {
                if (rooms[0].getAdapter().getView(i, null, rooms[0]) instanceof OfficialListItemView) {
                    header[0] = i;
                    // A header that was found still counts only once the list is on screen;
                    // otherwise the wait goes on.
                    return rooms[0].isShown();
                }
            }
            return false;
        });
        // A null view with the header's position is enough to trigger the list's item click and
        // open the channel.
        rooms[0].performItemClick(null, header[0], 0);
        Activity channel = AppHost.follow(main, ChatRoomsOthersActivity.class);
        AppHost.await("the broadcast's text box", () -> channel.findViewById(R.id.txtChat) != null);
        assertTrue(((FragmentActivity) channel).getSupportFragmentManager().findFragmentByTag("message") instanceof BroadCastFragment);

        // Drops pushes the peer already holds, so the sendMessage read next is the broadcast.
        bob.pushes.clear();
        ((EditText) channel.findViewById(R.id.txtChat)).setText("news for all");
        channel.findViewById(R.id.rel_send_btn).performClick();
        JSONObject sent = bob.push("sendMessage");
        assertEquals(AppHost.me(), sent.getString("fid"));
        assertTrue(sent.getBoolean("xBroadcast"));
        // Decrypting with a new LinkTextCipher must give back the typed text.
        assertEquals("news for all", new LinkTextCipher().decrypt(sent.getString("MyEncrMsg")));
        ListView rows = ((BroadCastFragment) ((FragmentActivity) channel).getSupportFragmentManager().findFragmentByTag("message")).listView;
        AppHost.await("the sent text as a row of the channel", () -> rows.getChildCount() == 1
                && "news for all".equals(((TextView) rows.getChildAt(0).findViewById(R.id.firstLine)).getText().toString()));
    }
}
