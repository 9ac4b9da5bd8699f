package com.fenvetia.facetts.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.HeaderActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void whatArrivedWhileTheAppWasClosedIsDeliveredWhenItLogsInAgain() throws Exception {
        AppHost.close(AppHost.signUp("lena"));
        FlowController.getInstance().closeSocket();
        String me = FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
        Peer paul = Peer.create("paul");
        paul.request("friendingReq", new JSONObject().put("fid", paul.fid).put("dest", me));

        Activity main = AppHost.launch();
        assertTrue(main instanceof HeaderActivity);
        AppHost.await("paul's request", () -> {
            Realm realm = FlowController.getInstance().getRealm();
            try {
                Facett facett = FlowController.getInstance().getDataAccess().getFacett(realm, me);
                return facett.getNewContactQueries().where().equalTo("facett.fid", paul.fid).count() == 1;
            } finally {
                realm.close();
            }
        });
    }
}
