/*
 * Checks people search. carla turns on discovery by search, with autoFriend off, and describes
 * herself with "#climbing in the alps". A search for "climbing" on the hub's "search" page must
 * list her, and the engage button in her row must send her a friendingReq that carries the user's
 * fid.
 */
package com.fenvetia.facetts.discovery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class SearchPeopleTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userFindsSomebodyByKeywordAndSendsHimARequest() throws Exception {
        AppHost.signUp("alice");
        Peer carla = Peer.create("carla");
        // The query typed below leaves out the '#', so the search must find the word inside
        // carla's hashtag.
        carla.request("updateFacett", new JSONObject().put("fid", carla.fid).put("discoveryBySearch", true).put("autoFriend", false));
        carla.request("updateFacettDetails", new JSONObject().put("fid", carla.fid).put("replace", false)
                .put("details", new JSONObject().put("description", "#climbing in the alps")));

        Activity activity = Hub.open("search");
        // The page view is read once, and both the search field and the list are looked up inside
        // it.
        View page = Hub.page(activity);
        ((SearchView) page.findViewById(R.id.searchView1)).setQuery("climbing", true);
        AppHost.shows(activity, "carla");

        ListView list = page.findViewById(R.id.list_view);
        // The last row currently laid out is taken to be carla's, and its own engage_btn is
        // clicked rather than the whole item.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.engage_btn).performClick();

        JSONObject request = carla.push("friendingReq");
        assertEquals(AppHost.me(), request.getString("fid"));
    }
}
