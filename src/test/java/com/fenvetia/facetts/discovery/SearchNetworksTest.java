/*
 * Checks network search. The alpine.club peer gets the description "Climbers of the alps" and
 * creates a network. A search for "climbers" on the hub's "network" page must then list it, and a
 * click on the last item must open GenericDescriptionActivity with that description.
 */
package com.fenvetia.facetts.discovery;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SearchView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchNetworksTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userFindsANetworkByKeywordAndOpensIt() throws Exception {
        AppHost.signUp("alice");
        Peer club = Peer.create("alpine.club");
        club.request("updateFacettDetails", new JSONObject().put("fid", club.fid).put("replace", false)
                .put("details", new JSONObject().put("description", "Climbers of the alps")));
        // The description is set before networkCreate, so the profile already carries the searched
        // word when the network is made.
        club.request("networkCreate", new JSONObject().put("fid", club.fid));

        Activity activity = Hub.open("network");
        ((SearchView) Hub.page(activity).findViewById(R.id.searchView1)).setQuery("climbers", true);
        // The query is lowercase while the description starts with "Climbers", so the search must
        // match regardless of case.
        AppHost.shows(activity, "alpine.club");

        ListView list = Hub.page(activity).findViewById(R.id.list_view);
        int last = list.getCount() - 1;
        // The hit is expected to be the list's last entry, and the id passed to performItemClick
        // is 0.
        list.performItemClick(list.getChildAt(last), last, 0);
        AppHost.shows(AppHost.follow(activity, GenericDescriptionActivity.class), "Climbers of the alps");
    }
}
