package com.fenvetia.facetts.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class LeaveGroupTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void memberLeavesTheGroupFromTheChatMenu() throws Exception {
        Members.signUp("alice");
        Peer bob = Peer.create("bob");
        Members.befriend(bob);
        String gid = bob.request("groupChatCreate", new JSONObject().put("fid", bob.fid)
                .put("details", new JSONObject().put("name", "Trip")).put("groupMembers", new JSONArray().put(Members.me())))
                .getJSONObject("groupChatCreate").getString("gid");
        AppHost.run(3000);

        ChatRoomsOthersActivity chat = (ChatRoomsOthersActivity) Members.open("message", gid);
        chat.showClearOrLeaveDialog(gid, false);
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.run(2000);

        JSONArray members = bob.request("groupChatGetDetails", new JSONObject().put("fid", bob.fid).put("gid", gid))
                .getJSONObject("groupChatGetDetails").getJSONArray("groupMembers");
        assertEquals(1, members.length());
        assertTrue(chat.isFinishing());
    }
}
