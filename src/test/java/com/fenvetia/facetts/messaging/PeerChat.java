package com.fenvetia.facetts.messaging;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

/** The app's user made a contact of a Peer (friendingReq / friendingAck), and their chat opened as the contacts list opens it. */
public class PeerChat {

    public static String me() {
        return FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
    }

    /** The app's user asks the peer to be a contact (as the main screen joins a referrer), and the peer accepts. */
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

    public static String gid(Peer peer) {
        return FlowController.getInstance().getDataAccess().getOrCreateChatRoom(FlowController.getInstance().getRealm(), me(), peer.fid).getGid();
    }

    /** The chat screen with that peer. */
    public static Activity open(Peer peer) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomsOthersActivity.class);
        intent.putExtra("fid", me());
        intent.putExtra("gid", gid(peer));
        intent.putExtra("mode_open", "message");
        Activity chat = AppHost.start(intent);
        AppHost.run(1000);
        return chat;
    }
}
