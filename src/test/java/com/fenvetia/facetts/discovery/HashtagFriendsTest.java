package com.fenvetia.facetts.discovery;

import android.app.Activity;
import android.widget.ListView;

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
public class HashtagFriendsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userSeesPeopleSharingHisHashtags() throws Exception {
        AppHost.signUp("alice", "#climbing #jazz");
        Peer carla = Peer.create("carla");
        carla.request("updateFacett", new JSONObject().put("fid", carla.fid).put("discoveryBySearch", true).put("autoFriend", false));
        carla.request("updateFacettDetails", new JSONObject().put("fid", carla.fid).put("replace", false)
                .put("details", new JSONObject().put("description", "I love #jazz")));

        Activity activity = Hub.open("discover");
        AppHost.shows(activity, "carla");
        ListView list = Hub.page(activity).findViewById(R.id.list_view);
        // The last position is clicked, so the test relies on carla being the final entry of the
        // page's list; the id passed to performItemClick is 0.
        int last = list.getCount() - 1;
        list.performItemClick(list.getChildAt(last), last, 0);
        AppHost.shows(AppHost.follow(activity, GenericDescriptionActivity.class), "I love #jazz");
    }
}
