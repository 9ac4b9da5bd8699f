package com.fenvetia.facetts.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.contacts.ContactsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class NetworkMembersTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userBrowsesANetworksMembersAndAsksOneToBeAContact() throws Exception {
        Activity main = AppHost.signUp("alice");
        Peer club = Peer.create("club");
        club.request("networkCreate", new JSONObject().put("fid", club.fid));
        Peer dave = Peer.create("dave");
        dave.request("friendingReq", new JSONObject().put("fid", dave.fid).put("dest", club.fid));
        club.request("friendingAck", new JSONObject().put("fid", club.fid).put("dest", dave.fid).put("accept", true));
        Friends.befriend(club);

        ListView list = Friends.contactsTab(main);
        View network = Friends.row(list, "club");
        assertNotNull(AppHost.screen(main), network);
        list.performItemClick(network, list.indexOfChild(network) + list.getFirstVisiblePosition(), 0);
        Activity members = AppHost.follow(main, 2000);
        assertTrue(members instanceof ContactsOthersActivity);
        assertTrue(AppHost.screen(members), AppHost.screen(members).contains("dave"));

        GridView grid = members.findViewById(R.id.grid_view);
        View member = Friends.row(grid, "dave");
        grid.performItemClick(member, grid.indexOfChild(member) + grid.getFirstVisiblePosition(), 0);
        AppHost.run(1000);
        members.findViewById(R.id.add_friend).performClick();
        JSONObject request = dave.push("friendingReq");
        assertNotNull(request);
        assertEquals(Friends.me(), request.getString("fid"));
    }
}
