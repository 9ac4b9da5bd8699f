/*
 * Checks opening a profile from search and asking for contact. carla is searchable with a title
 * and a description, and a search for "carla" must list her. A click on the last item must open
 * her profile showing "Guide in the alps", and its ok button must send her a friendingReq from the
 * user. The request must also be stored locally, as exactly one new contact query on the user's
 * Facett pointing at carla.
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
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userOpensAProfileAndAsksToBecomeContacts() throws Exception {
        AppHost.signUp("alice");
        Peer carla = Peer.create("carla");
        carla.request("updateFacett", new JSONObject().put("fid", carla.fid).put("discoveryBySearch", true).put("autoFriend", false));
        carla.request("updateFacettDetails", new JSONObject().put("fid", carla.fid).put("replace", false)
                .put("details", new JSONObject().put("description", "Guide in the alps").put("title", "Guide")));

        Activity activity = Hub.open("search");
        View page = Hub.page(activity);
        ((SearchView) page.findViewById(R.id.searchView1)).setQuery("carla", true);
        AppHost.shows(activity, "carla");
        ListView list = page.findViewById(R.id.list_view);
        int last = list.getCount() - 1;
        // The last entry is clicked, so carla is expected to be the final match.
        list.performItemClick(list.getChildAt(last), last, 0);
        Activity profile = AppHost.follow(activity, GenericDescriptionActivity.class);
        AppHost.shows(profile, "Guide in the alps");

        profile.findViewById(R.id.ok_btn).performClick();
        JSONObject request = carla.push("friendingReq");
        assertEquals(AppHost.me(), request.getString("fid"));
        // The user's Facett is fetched through the data layer's Realm, and its contact queries are
        // queried afresh on each poll below.
        Facett me = FlowController.getInstance().getFacett(FlowController.getInstance().getDataAccess().getRealm(), AppHost.me());
        // Exactly one match is required, so a duplicated record fails the wait just as a missing
        // one does.
        AppHost.await("carla's request among the sent ones", () -> me.getNewContactQueries().where().equalTo("facett.fid", carla.fid).count() == 1);
    }
}
