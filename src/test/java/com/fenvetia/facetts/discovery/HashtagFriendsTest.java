package com.fenvetia.facetts.discovery;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;

@RunWith(RobolectricTestRunner.class)
public class HashtagFriendsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userSeesPeopleSharingHisHashtags() throws Exception {
        Activity activity = AppHost.launch();
        activity.findViewById(R.id.start_buttton).performClick();
        for (int wait = 0; wait < 10 && activity.findViewById(R.id.edit_name) == null; wait++) {
            activity = AppHost.follow(activity, 1000);
        }
        ((EditText) activity.findViewById(R.id.edit_name)).setText("alice");
        for (int step = 0; step < 4; step++) {
            if (step == 3) {
                ((EditText) activity.findViewById(R.id.editText)).setText("#climbing #jazz");
            }
            activity.findViewById(R.id.lin_done_btn).performClick();
            AppHost.run(1000);
        }
        AppHost.follow(activity, 1000);
        Peer carla = Peer.create("carla");
        carla.request("updateFacett", new JSONObject().put("fid", carla.fid).put("discoveryBySearch", true).put("autoFriend", false));
        carla.request("updateFacettDetails", new JSONObject().put("fid", carla.fid).put("replace", false)
                .put("details", new JSONObject().put("description", "I love #jazz")));

        activity = Hub.open("discover");
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("carla"));
        ListView list = Hub.page(activity).findViewById(R.id.list_view);
        int last = list.getCount() - 1;
        list.performItemClick(list.getChildAt(last), last, 0);
        Activity profile = AppHost.follow(activity, 500);
        assertTrue(AppHost.screen(profile), AppHost.screen(profile).contains("I love #jazz"));
    }
}
