/*
 * Checks browsing a network contact's members and sending one of them a contact request. The
 * server side is built first: club creates a network, and dave joins by a request that club
 * accepts. The user then befriends club, opens it from the contacts tab, taps dave in the members
 * grid and uses the add button on his card.
 */
package com.fenvetia.facetts.contacts;

import static org.junit.Assert.assertEquals;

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
        // Dave's request and club's acceptance must happen before the user opens club, or the
        // members grid would not list him.
        club.request("friendingAck", new JSONObject().put("fid", club.fid).put("dest", dave.fid).put("accept", true));
        AppHost.befriend(club);

        ListView list = Friends.contactsTab(main, "club");
        View network = Friends.row(list, "club");
        list.performItemClick(network, list.indexOfChild(network) + list.getFirstVisiblePosition(), 0);
        Activity members = AppHost.follow(main, ContactsOthersActivity.class);
        AppHost.shows(members, "dave");

        GridView grid = members.findViewById(R.id.grid_view);
        // Friends.row works on any AbsListView, so it finds the member cell in the grid as well as
        // rows in lists.
        View member = Friends.row(grid, "dave");
        grid.performItemClick(member, grid.indexOfChild(member) + grid.getFirstVisiblePosition(), 0);
        // Dave's card opens asynchronously after the grid tap, so the add button's visibility is
        // awaited before it is clicked.
        AppHost.await("dave's card", () -> members.findViewById(R.id.add_friend) != null && members.findViewById(R.id.add_friend).isShown());
        members.findViewById(R.id.add_friend).performClick();
        JSONObject request = dave.push("friendingReq");
        // The request dave receives must come from the user's own fid.
        assertEquals(AppHost.me(), request.getString("fid"));
    }
}
