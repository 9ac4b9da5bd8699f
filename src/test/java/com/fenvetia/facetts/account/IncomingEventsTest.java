/*
 * Checks that a contact's new display name reaches the app's local Realm store when the server
 * pushes it. ines signs up and befriends the Peer olga, who changes only her displayName; the test
 * then polls the app's copy of olga's facett until the name matches.
 */
package com.fenvetia.facetts.account;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Peer olga = Peer.create("olga");
        AppHost.befriend(olga);

        olga.request("updateFacettDetails", new JSONObject().put("fid", olga.fid).put("replace", false)
                .put("details", new JSONObject().put("displayName", "Olga B.")));
        AppHost.await("olga's new name", () -> {
            // Each poll opens its own Realm and closes it in finally, so no instance stays open
            // between polls.
            Realm realm = FlowController.getInstance().getRealm();
            try {
                return "Olga B.".equals(FlowController.getInstance().getDataAccess().getFacett(realm, olga.fid).getDisplayName());
            } finally {
                realm.close();
            }
        });
    }
}
