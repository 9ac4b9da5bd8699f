/*
 * Checks that alice's local copy of a network tracks the server. After sign-up the
 * network-creation preference must be on. The network gets dave as an accepted member, alice
 * befriends it, and the NPID the server reports must then appear in alice's NPID list. An explicit
 * requestNetworkInfo must then fill in the network's member count, its contacts and its NPID.
 */
package com.fenvetia.facetts.networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.model.Facett;

@RunWith(RobolectricTestRunner.class)
public class NetworkSyncTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void loginNetworkNotifAndInfosKeepTheNetworkUpToDate() throws Exception {
        AppHost.signUp("alice");
        // The preference is read with a default of false, so the assertion passes only if sign-up
        // actually stored true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("create_network_enable", false));

        Peer club = Club.network("club");
        Peer dave = Peer.create("dave");
        // Dave asks to join and the network accepts him, so the server's member list has changed
        // before alice befriends the network.
        dave.request("friendingReq", new JSONObject().put("fid", dave.fid).put("dest", club.fid));
        club.request("friendingAck", new JSONObject().put("fid", club.fid).put("dest", dave.fid).put("accept", true));
        AppHost.befriend(club);
        // The NPID is read straight from the server so it can be compared with what alice's store
        // receives.
        String npid = club.request("networkInfos", new JSONObject().put("network", club.fid)).getJSONObject("networkInfos").getString("NPID");

        RealmDataController store = FlowController.getInstance().getDataAccess();
        // The wait ends only once alice's own Facett lists the network's NPID, which must happen
        // before the info request is made.
        AppHost.await("the network's NPID", () -> store.getFacett(FlowController.getInstance().getRealm(), AppHost.me()).getNPIDList().contains(npid));
        // requestNetworkInfo is called directly, so the member data checked next comes from this
        // request.
        store.requestNetworkInfo(AppHost.me(), club.fid);

        AppHost.await("the network's members", () -> {
            Facett network = store.getFacett(FlowController.getInstance().getRealm(), club.fid);
            // The condition requires the network to exist locally, report exactly two members and
            // include dave's fid exactly once among its contacts.
            return network != null && network.getMembersNbr() == 2 && network.getContacts().where().equalTo("fid", dave.fid).count() == 1;
        });
        // The NPID stored on the network's Facett must match the one the server reported.
        assertEquals(npid, store.getFacett(FlowController.getInstance().getRealm(), club.fid).getNPID());
    }
}
