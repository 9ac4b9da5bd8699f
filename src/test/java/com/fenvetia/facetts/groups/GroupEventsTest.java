/*
 * Checks group events made by another member. bob creates a group named Trip that contains the
 * user through the server, and the app must store it as a group chat with two members. When bob
 * renames it to "Trip to Rome" with replace set to true, the name stored in the app must follow.
 */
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
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);

        // The create response nests the new gid inside a groupChatCreate object.
        String gid = bob.request("groupChatCreate", new JSONObject().put("fid", bob.fid)
                .put("details", new JSONObject().put("name", "Trip")).put("groupMembers", new JSONArray().put(AppHost.me())))
                .getJSONObject("groupChatCreate").getString("gid");
        // The app has to receive the group from the server, so its presence and name are awaited
        // rather than checked at once.
        AppHost.await("the group Trip", () -> Members.room(gid) != null
                && "Trip".equals(FlowController.getInstance().getDataAccess().getChatRoomNameByGid(gid)));
        ChatRoom room = Members.room(gid);
        assertTrue(room.isGroupChat());
        assertEquals(2, room.getMembers().size());

        bob.request("groupChatUpdateDetails", new JSONObject().put("gid", gid).put("replace", true)
                .put("details", new JSONObject().put("name", "Trip to Rome")));
        // The room fetched above is not checked again; the name is read by gid afresh on each
        // poll.
        AppHost.await("the group's new name", () -> "Trip to Rome".equals(FlowController.getInstance().getDataAccess().getChatRoomNameByGid(gid)));
    }
}
