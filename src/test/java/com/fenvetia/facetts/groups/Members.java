package com.fenvetia.facetts.groups;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

/** The app's user, the peers made contacts of, and the chat screens opened as the chats list opens them. */
public class Members {

    public static String me() {
        return FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
    }

    /** AppHost.signUp, the start button pressed again while the app is not yet connected (the host may be slow). */
    public static Activity signUp(String pseudo) throws Exception {
        Activity activity = AppHost.launch();
        for (int i = 0; i < 60 && activity.findViewById(R.id.edit_name) == null; i++) {
            activity.findViewById(R.id.start_buttton).performClick();
            activity = AppHost.follow(activity, 5000);
        }
        ((EditText) activity.findViewById(R.id.edit_name)).setText(pseudo);
        for (int step = 0; step < 4; step++) {
            activity.findViewById(R.id.lin_done_btn).performClick();
            AppHost.run(2000);
        }
        return AppHost.follow(activity, 2000);
    }

    public static void befriend(Peer peer) throws Exception {
        FlowController.getInstance().getDataAccess().addSentFriendingRequest(me(), peer.fid);
        List<Object> params = new ArrayList<>();
        params.add(me());
        params.add(peer.fid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
        peer.push("friendingReq");
        peer.request("friendingAck", new JSONObject().put("fid", peer.fid).put("dest", me()).put("accept", true));
        AppHost.run(1000);
    }

    public static ChatRoom room(String gid) {
        return FlowController.getInstance().getDataAccess().getChatRoom(FlowController.getInstance().getRealm(), gid);
    }

    /** ChatRoomsOthersActivity in that mode on that chat room. */
    public static Activity open(String mode, String gid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomsOthersActivity.class);
        intent.putExtra("fid", me());
        intent.putExtra("gid", gid);
        intent.putExtra("mode_open", mode);
        Activity activity = AppHost.start(intent);
        AppHost.run(1000);
        return activity;
    }

    /** A live the peer starts and tells its contacts of (communityCreate, communityBlast): its cid, once the app has it. */
    public static String blastedLive(Peer peer, String name) throws Exception {
        String cid = peer.request("communityCreate", new JSONObject().put("fid", peer.fid)
                .put("details", new JSONObject().put("name", name).put("description", ""))).getJSONObject("communityCreate").getString("cid");
        peer.request("communityBlast", new JSONObject().put("fid", peer.fid).put("cid", cid).put("quiet", false).put("MyMsg", ""));
        AppHost.run(3000);
        return cid;
    }

    /** A live the app's user starts (FlowController.createCommunity, as the live creation screen does): its cid. */
    public static String ownLive(String name) throws Exception {
        FlowController.getInstance().createCommunity(me(), true, new JSONObject().put("name", name).put("description", ""), null,
                com.fenvetia.facetts.controller.callback.Callback.DO_NOTHING);
        AppHost.run(2000);
        return FlowController.getInstance().getFacett(FlowController.getInstance().getRealm(), me()).getLiveChats().where().findAll().first().getGid();
    }
}
