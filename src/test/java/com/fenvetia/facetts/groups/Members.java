package com.fenvetia.facetts.groups;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

/** The app's user, the chat screens opened as the chats list opens them, and lives. */
public class Members {

    public static ChatRoom room(String gid) {
        // Reads the app's own store. Callers treat null as "not in the app yet".
        return FlowController.getInstance().getDataAccess().getChatRoom(FlowController.getInstance().getRealm(), gid);
    }

    /** ChatRoomsOthersActivity in that mode on that chat room. */
    public static Activity open(String mode, String gid) throws Exception {
        // fid, gid and mode_open are the extras this screen is opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomsOthersActivity.class);
        intent.putExtra("fid", AppHost.me());
        intent.putExtra("gid", gid);
        intent.putExtra("mode_open", mode);
        return AppHost.start(intent);
    }

    /** A live the peer starts and tells its contacts of (communityCreate, communityBlast): its cid, once the app has it. */
    public static String blastedLive(Peer peer, String name) throws Exception {
        // description is set to "" so the details carry both keys. The cid comes back under
        // "communityCreate".
        String cid = peer.request("communityCreate", new JSONObject().put("fid", peer.fid)
                .put("details", new JSONObject().put("name", name).put("description", ""))).getJSONObject("communityCreate").getString("cid");
        // quiet is false so contacts are told. MyMsg is left empty.
        peer.request("communityBlast", new JSONObject().put("fid", peer.fid).put("cid", cid).put("quiet", false).put("MyMsg", ""));
        // Returns only once the app holds a room for this cid.
        AppHost.await("the live " + name, () -> room(cid) != null);
        return cid;
    }

    /** A live the app's user starts (FlowController.createCommunity, as the live creation screen does): its cid. */
    public static String ownLive(String name) throws Exception {
        FlowController.getInstance().createCommunity(AppHost.me(), true, new JSONObject().put("name", name).put("description", ""), null,
                com.fenvetia.facetts.controller.callback.Callback.DO_NOTHING);
        // Waits for any live chat of the user, not one by name.
        AppHost.await("the live " + name, () -> !FlowController.getInstance().getFacett(FlowController.getInstance().getRealm(), AppHost.me()).getLiveChats().isEmpty());
        // Takes the first live, so the user must have no other live when this is called.
        return FlowController.getInstance().getFacett(FlowController.getInstance().getRealm(), AppHost.me()).getLiveChats().where().findAll().first().getGid();
    }
}
