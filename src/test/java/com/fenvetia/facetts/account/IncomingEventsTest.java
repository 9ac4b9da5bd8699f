package com.fenvetia.facetts.account;

import static org.junit.Assert.assertEquals;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvetia.facetts.controller.tasks.FriendingReqTask;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class IncomingEventsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void aContactsNewNameReachesTheAppAsTheServerPushesIt() throws Exception {
        AppHost.signUp("ines");
        String me = FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
        Peer olga = Peer.create("olga");
        FlowController.getInstance().getDataAccess().addSentFriendingRequest(me, olga.fid);
        List<Object> params = new ArrayList<>();
        params.add(me);
        params.add(olga.fid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
        olga.push("friendingReq");
        olga.request("friendingAck", new JSONObject().put("fid", olga.fid).put("dest", me).put("accept", true));
        AppHost.run(1000);

        olga.request("updateFacettDetails", new JSONObject().put("fid", olga.fid).put("replace", false)
                .put("details", new JSONObject().put("displayName", "Olga B.")));
        AppHost.run(1500);
        Realm realm = FlowController.getInstance().getRealm();
        try {
            assertEquals("Olga B.", FlowController.getInstance().getDataAccess().getFacett(realm, olga.fid).getDisplayName());
        } finally {
            realm.close();
        }
    }
}
