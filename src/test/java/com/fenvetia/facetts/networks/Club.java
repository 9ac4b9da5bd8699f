package com.fenvetia.facetts.networks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;

/** The app's user, and networks run by Peers. */
class Club {

    static String me() {
        return FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
    }

    /** A Peer whose identity is a network. */
    static Peer network(String pseudo) throws Exception {
        Peer club = Peer.create(pseudo);
        club.request("networkCreate", new JSONObject().put("fid", club.fid));
        return club;
    }

    /** The app's user asks the network to be a contact, and the network accepts. */
    static void join(Peer club) throws Exception {
        club.pushes.clear();
        FlowController.getInstance().getDataAccess().addSentFriendingRequest(me(), club.fid);
        List<Object> params = new ArrayList<>();
        params.add(me());
        params.add(club.fid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
        for (int wait = 0; wait < 6 && club.push("friendingReq") == null; wait++) {
            // a busy host sends it late
        }
        club.request("friendingAck", new JSONObject().put("fid", club.fid).put("dest", me()).put("accept", true));
        AppHost.run(1000);
    }
}
