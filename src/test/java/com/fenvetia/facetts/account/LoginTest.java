/*
 * Checks two socket paths. First, an abnormal close while the main screen is shown must lead to an
 * open socket on a new SocketConnector, read by reflection from FlowController's connector field.
 * Then, with the app closed and its socket shut, a Peer sends a friend request to the user's
 * oldest identity. A new launch must show HeaderActivity and store exactly one contact query from
 * that peer.
 */
package com.fenvetia.facetts.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.socket.SocketConnector;
import com.fenvetia.facetts.ui.HeaderActivity;

import org.java_websocket.framing.CloseFrame;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void whatArrivedWhileTheAppWasClosedIsDeliveredWhenItLogsInAgain() throws Exception {
        HeaderActivity first = AppHost.signUp("lena");
        // the network drops the socket while the main screen is shown: the app connects again
        SocketConnector dropped = ReflectionHelpers.getField(FlowController.getInstance(), "connector");
        // ABNORMAL_CLOSE with a reason imitates a lost network, not a close the app asked for.
        dropped.getConnection().closeConnection(CloseFrame.ABNORMAL_CLOSE, "connection lost");
        // Comparing connectors proves a new one was made, not only that some socket is open.
        AppHost.await("the dropped socket to reopen", () -> FlowController.getInstance().isSocketOpen()
                && ReflectionHelpers.getField(FlowController.getInstance(), "connector") != dropped);
        AppHost.close(first);
        // The socket is shut explicitly so paul's request is sent while the app is offline.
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
                // count() == 1 also fails if the same request is stored twice.
                return facett.getNewContactQueries().where().equalTo("facett.fid", paul.fid).count() == 1;
            } finally {
                realm.close();
            }
        });
    }
}
