package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        PeerChat.befriend(bob);
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", PeerChat.me())
                .put("MyMsg", "Encrypted").put("MyEncrMsg", new LinkTextCipher().encrypt("hi alice")));
        AppHost.run(1500);

        ListView rooms = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatRoomsFragment) {
                rooms = (ListView) fragment.getView().findViewById(R.id.list_view);
            }
        }
        int row = 0;
        while (!(rooms.getItemAtPosition(row) instanceof ChatRoom)) {
            row++;
        }
        assertEquals(PeerChat.gid(bob), ((ChatRoom) rooms.getItemAtPosition(row)).getGid());
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("bob"));
        rooms.performItemClick(null, row, 0);
        Activity chat = AppHost.follow(main, 1000);
        assertTrue(chat instanceof ChatRoomsOthersActivity);
        assertTrue(AppHost.screen(chat), AppHost.screen(chat).contains("hi alice"));
        AppHost.close(chat);

        rooms.getOnItemLongClickListener().onItemLongClick(rooms, rooms.getChildAt(row), row, 0);
        Shadows.shadowOf(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.one));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(dialog).clickOnItem(0);
        AppHost.run(500);
        assertEquals(0, FlowController.getInstance().getRealm().where(Message.class).count());
    }
}
