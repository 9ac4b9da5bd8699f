/*
 * Checks the chats tab. An encrypted message from a contact lists that contact's room, and tapping
 * the room opens the chat with the decrypted text. A long press then leads through a popup menu
 * and a dialog to clearing the room's messages. Robolectric shadows play the user's part on the
 * popup menu and on the alert dialog.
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
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsFragment;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;
import com.fenvetia.facetts.util.LinkTextCipher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;
import android.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomsTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void aContactsMessageListsTheRoomWhichOpensAndIsCleared() throws Exception {
        Activity main = AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me())
                .put("MyMsg", "Encrypted").put("MyEncrMsg", new LinkTextCipher().encrypt("hi alice")));

        ListView[] rooms = {null};
        int[] row = {-1};
        // The list's rows can hold items that aren't ChatRoom, so the scan takes the first
        // position whose item is one. The fragment is looked up again on each pass in case its
        // view appears late.
        AppHost.await("bob's room in the chats list", () -> {
            for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChatRoomsFragment && fragment.getView() != null) {
                    rooms[0] = (ListView) fragment.getView().findViewById(R.id.list_view);
                }
            }
            for (int i = 0; rooms[0] != null && i < rooms[0].getCount(); i++) {
                if (rooms[0].getItemAtPosition(i) instanceof ChatRoom) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The row's gid must equal the one PeerChat gets for this peer, which ties the row to the
        // sender.
        assertEquals(PeerChat.gid(bob), ((ChatRoom) rooms[0].getItemAtPosition(row[0])).getGid());
        AppHost.shows(main, "bob");
        rooms[0].performItemClick(null, row[0], 0);
        Activity chat = AppHost.follow(main, ChatRoomsOthersActivity.class);
        AppHost.shows(chat, "hi alice");
        AppHost.close(chat);

        // The long-click listener is called directly with the row's child, which opens the popup
        // menu that the shadow records.
        rooms[0].getOnItemLongClickListener().onItemLongClick(rooms[0], rooms[0].getChildAt(row[0]), row[0], 0);
        // Menu item one and then dialog item 0 lead to clearing. The wait after them expects Realm
        // to hold no Message of any room.
        Shadows.shadowOf(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.one));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(dialog).clickOnItem(0);
        AppHost.await("the room's messages cleared", () -> FlowController.getInstance().getRealm().where(Message.class).count() == 0);
    }
}
