package com.fenvetia.facetts.groups;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class ModifyGroupTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void ownerRenamesTheGroup() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        FlowController.getInstance().createGroupChat(AppHost.me(), new JSONObject().put("details", new JSONObject().put("name", "Climbing"))
                .put("groupMembers", new JSONArray().put(bob.fid)), Callback.DO_NOTHING);
        String gid = bob.push("groupChatAddNotif").getString("gid");
        AppHost.await("the group in the app", () -> Members.room(gid) != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomsOthersActivity.class);
        intent.putExtra("fid", AppHost.me());
        intent.putExtra("gid", gid);
        intent.putExtra("name", "Climbing");
        intent.putStringArrayListExtra("members", new ArrayList<>(java.util.Arrays.asList(AppHost.me(), bob.fid)));
        intent.putExtra("mode_open", "group_modification");
        Activity activity = AppHost.start(intent);
        AppHost.await("the group's settings", () -> activity.findViewById(R.id.rel_create_btn) != null);
        activity.findViewById(R.id.rel_create_btn).performClick();
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Climbing club");
        activity.findViewById(R.id.rel_back_button).performClick();

        JSONObject[] details = {null};
        AppHost.await("the new name on the server", () -> "Climbing club".equals((details[0] = bob.request("groupChatGetDetails",
                new JSONObject().put("fid", bob.fid).put("gid", gid)).getJSONObject("groupChatGetDetails")).getJSONObject("details").getString("name")));
        assertEquals(2, details[0].getJSONArray("groupMembers").length());
        AppHost.await("the new name in the app", () -> "Climbing club".equals(FlowController.getInstance().getDataAccess().getChatRoomNameByGid(gid)));
    }
}
