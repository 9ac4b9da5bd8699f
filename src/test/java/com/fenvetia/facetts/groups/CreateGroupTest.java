package com.fenvetia.facetts.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        Members.signUp("alice");
        Peer bob = Peer.create("bob");
        Members.befriend(bob);

        Activity activity = Members.open("group_creation", "");
        ListView list = activity.findViewById(R.id.list_view);
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("bob"));
        list.performItemClick(list.getChildAt(1), 1, 0);
        activity.findViewById(R.id.rel_next_btn).performClick();
        AppHost.run(1000);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Climbing");
        activity.findViewById(R.id.rel_create_btn).performClick();
        AppHost.run(1000);

        JSONObject notif = bob.push("groupChatAddNotif");
        assertNotNull(notif);
        AppHost.run(2000);
        ChatRoom room = Members.room(notif.getString("gid"));
        assertTrue(room.isGroupChat());
        assertEquals("Climbing", FlowController.getInstance().getDataAccess().getChatRoomNameByGid(room.getGid()));
        assertEquals(2, room.getMembers().size());
        assertTrue(activity.isFinishing());
    }
}
