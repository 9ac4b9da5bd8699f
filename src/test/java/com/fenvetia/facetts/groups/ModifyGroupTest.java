/*
 * Drives the group settings screen end to end against the test server. Alice creates a group with
 * bob through FlowController, then opens ChatRoomsOthersActivity in group_modification mode on it.
 * She renames the group, takes a picture from a faked album and saves. Bob's peer then reads the
 * group from the server to check the name, the two members and a non-empty avatar token. Last, the
 * app's own store must show the new name.
 */
package com.fenvetia.facetts.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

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
        // The server is started once for all tests in the class.
        AppHost.server();
    }

    @Test
    public void ownerRenamesTheGroup() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        FlowController.getInstance().createGroupChat(AppHost.me(), new JSONObject().put("details", new JSONObject().put("name", "Climbing"))
                .put("groupMembers", new JSONArray().put(bob.fid)), Callback.DO_NOTHING);
        // createGroupChat is given DO_NOTHING, so the test learns nothing from it; the gid comes
        // from the groupChatAddNotif that bob's peer receives.
        String gid = bob.push("groupChatAddNotif").getString("gid");
        // The chat room must exist in the app before the screen is opened on it.
        AppHost.await("the group in the app", () -> Members.room(gid) != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomsOthersActivity.class);
        intent.putExtra("fid", AppHost.me());
        intent.putExtra("gid", gid);
        intent.putExtra("name", "Climbing");
        // Both fids are passed as members, which the server check at the end expects to count as
        // 2.
        intent.putStringArrayListExtra("members", new ArrayList<>(java.util.Arrays.asList(AppHost.me(), bob.fid)));
        intent.putExtra("mode_open", "group_modification");
        Activity activity = AppHost.start(intent);
        // The screen has built its settings layout once rel_create_btn is present, and only then
        // can Edit be tapped.
        AppHost.await("the group's settings", () -> activity.findViewById(R.id.rel_create_btn) != null);
        AppHost.tap(activity, "Edit");
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Climbing club");
        // a picture of the phone's album
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 32x32 JPEG is written so the picked Uri points to a file that can be decoded.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.findViewById(R.id.group_picture).performClick();
        // The tap on group_picture raises a chooser with two entries; its second entry starts the
        // picking activity whose result is faked below.
        AppHost.await("the picture's sources", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getChildCount() == 2);
        ListView sources = ShadowAlertDialog.getLatestAlertDialog().getListView();
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        // The intent started for a result by that choice is answered with the file's Uri, as if
        // the user picked it.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picture must be shown on the screen before Save, so the save carries it.
        AppHost.await("the album's picture on the group", () -> ((ImageView) activity.findViewById(R.id.group_picture)).getDrawable() != null);
        AppHost.tap(activity, "Save");

        // The one-element array lets the lambda keep the last server response for the asserts
        // after the wait.
        JSONObject[] details = {null};
        AppHost.await("the new name on the server", () -> "Climbing club".equals((details[0] = bob.request("groupChatGetDetails",
                new JSONObject().put("fid", bob.fid).put("gid", gid)).getJSONObject("groupChatGetDetails")).getJSONObject("details").getString("name")));
        assertEquals(2, details[0].getJSONArray("groupMembers").length());
        // The whole JSON is the failure message, so an empty avatarBinaryToken prints what the
        // server returned.
        assertTrue(details[0].toString(), details[0].getJSONObject("details").getString("avatarBinaryToken").length() > 0);
        // The rename must also reach the app's local chat room name, not only the server.
        AppHost.await("the new name in the app", () -> "Climbing club".equals(FlowController.getInstance().getDataAccess().getChatRoomNameByGid(gid)));
    }
}
