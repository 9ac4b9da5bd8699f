/*
 * Checks group creation from the member picker. alice befriends bob, opens the "group_creation"
 * screen, picks bob, taps next, names the group Climbing and creates it. bob must then get a
 * groupChatAddNotif whose gid appears locally as a group chat named Climbing with two members, and
 * the screen must finish.
 */
package com.fenvetia.facetts.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userPicksAContactAndNamesTheGroup() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);

        Activity activity = Members.open("group_creation", "");
        ListView list = activity.findViewById(R.id.list_view);
        AppHost.shows(activity, "bob");
        // Position 1 is clicked once bob shows, so the test relies on bob being the second row.
        list.performItemClick(list.getChildAt(1), 1, 0);
        activity.findViewById(R.id.rel_next_btn).performClick();
        // The name field is used only after next has been tapped, so it is awaited to exist and to
        // be shown before any text is set.
        AppHost.await("the group's name", () -> activity.findViewById(R.id.edit_text) != null && activity.findViewById(R.id.edit_text).isShown());
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Climbing");
        activity.findViewById(R.id.rel_create_btn).performClick();

        // The gid is taken from bob's push and is then used to find the room in the app.
        JSONObject notif = bob.push("groupChatAddNotif");
        // The wait holds until the room exists and also carries the typed name.
        AppHost.await("the group in the app", () -> Members.room(notif.getString("gid")) != null
                && "Climbing".equals(FlowController.getInstance().getDataAccess().getChatRoomNameByGid(notif.getString("gid"))));
        ChatRoom room = Members.room(notif.getString("gid"));
        assertTrue(room.isGroupChat());
        // The two members expected are the user and bob.
        assertEquals(2, room.getMembers().size());
        AppHost.await("the screen to close", activity::isFinishing);
    }
}
