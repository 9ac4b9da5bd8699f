/*
 * Covers deleting a group from its settings, once as a member and once as the owner. bob creates
 * Trip with the user, the user deletes it from the settings, and the server's member list for Trip
 * must drop to one while the chat closes. The user then creates Climbing through FlowController;
 * deleting it must send bob a groupChatRemoveNotif marked closed and close the chat.
 * deleteFromSettings holds the screen steps that both cases share.
 */
package com.fenvetia.facetts.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

@RunWith(RobolectricTestRunner.class)
public class LeaveGroupTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void memberLeavesAndOwnerDeletesFromTheGroupSettings() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        String trip = bob.request("groupChatCreate", new JSONObject().put("fid", bob.fid)
                .put("details", new JSONObject().put("name", "Trip")).put("groupMembers", new JSONArray().put(AppHost.me())))
                .getJSONObject("groupChatCreate").getString("gid");
        // Both members are awaited, not just the room, so the deletion below starts from the
        // complete group.
        AppHost.await("the group Trip in the app", () -> Members.room(trip) != null && Members.room(trip).getMembers().size() == 2);

        // As a member, the user's deletion only takes the user out, since the server must still
        // list one member, bob, in Trip.
        Activity chat = deleteFromSettings(trip);
        // The server is asked through bob's own groupChatGetDetails on each poll until it lists a
        // single member.
        AppHost.await("one member left on the server", () -> bob.request("groupChatGetDetails", new JSONObject().put("fid", bob.fid)
                .put("gid", trip)).getJSONObject("groupChatGetDetails").getJSONArray("groupMembers").length() == 1);
        AppHost.await("the chat to close", chat::isFinishing);

        // Cleared so that the groupChatAddNotif read next comes from Climbing and not from earlier
        // pushes.
        bob.pushes.clear();
        // Callback.DO_NOTHING passes no result to the test, so the gid is learned from bob's
        // notification instead.
        FlowController.getInstance().createGroupChat(AppHost.me(), new JSONObject().put("details", new JSONObject().put("name", "Climbing"))
                .put("groupMembers", new JSONArray().put(bob.fid)), Callback.DO_NOTHING);
        String climbing = bob.push("groupChatAddNotif").getString("gid");
        // The room must also report isEditable before the owner's deletion is tried.
        AppHost.await("the group Climbing in the app", () -> Members.room(climbing) != null && Members.room(climbing).isEditable());

        Activity owned = deleteFromSettings(climbing);
        // For the group the user created, the deletion must reach bob as a groupChatRemoveNotif
        // with closed set to true.
        JSONObject closed = bob.push("groupChatRemoveNotif");
        assertEquals(climbing, closed.getString("gid"));
        assertTrue(closed.getBoolean("closed"));
        AppHost.await("the chat to close", owned::isFinishing);
    }

    /** Opens the group's chat, its settings (the plus button), taps the delete button and confirms: the chat screen. */
    private static Activity deleteFromSettings(String gid) throws Exception {
        Activity chat = Members.open("message", gid);
        // Each button is awaited to be both present and shown, so a click never lands on a view
        // that is not laid out yet.
        AppHost.await("the chat's plus button", () -> chat.findViewById(R.id.rel_plus_btn) != null && chat.findViewById(R.id.rel_plus_btn).isShown());
        chat.findViewById(R.id.rel_plus_btn).performClick();
        AppHost.await("the group's settings", () -> chat.findViewById(R.id.delete_group) != null && chat.findViewById(R.id.delete_group).isShown());
        chat.findViewById(R.id.delete_group).performClick();
        // A one-slot array lets the lambda hand the found fragment back out.
        DialogFragment[] dialog = {null};
        // The assignment inside the condition keeps the fragment tagged facetts_dialog, which must
        // also hold a showing dialog before its ok button is clicked.
        AppHost.await("the confirmation", () -> (dialog[0] = (DialogFragment) chat.getFragmentManager().findFragmentByTag("facetts_dialog")) != null
                && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing());
        dialog[0].getDialog().findViewById(R.id.ok).performClick();
        // The chat is returned so that each caller can await its finishing.
        return chat;
    }
}
