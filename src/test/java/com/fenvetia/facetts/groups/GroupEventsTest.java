package com.fenvetia.facetts.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;

@RunWith(RobolectricTestRunner.class)
public class GroupEventsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void groupMadeAndRenamedByAnotherReachesTheUser() throws Exception {
        Members.signUp("alice");
        Peer bob = Peer.create("bob");
        Members.befriend(bob);

        String gid = bob.request("groupChatCreate", new JSONObject().put("fid", bob.fid)
                .put("details", new JSONObject().put("name", "Trip")).put("groupMembers", new JSONArray().put(Members.me())))
                .getJSONObject("groupChatCreate").getString("gid");
        AppHost.run(3000);
        ChatRoom room = Members.room(gid);
        assertTrue(room.isGroupChat());
        assertEquals(2, room.getMembers().size());
        assertEquals("Trip", FlowController.getInstance().getDataAccess().getChatRoomNameByGid(gid));

        bob.request("groupChatUpdateDetails", new JSONObject().put("gid", gid).put("replace", true)
                .put("details", new JSONObject().put("name", "Trip to Rome")));
        AppHost.run(3000);
        assertEquals("Trip to Rome", FlowController.getInstance().getDataAccess().getChatRoomNameByGid(gid));
    }
}
