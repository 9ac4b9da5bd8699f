package com.fenvetia.facetts.discovery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.fenvetia.facetts.ui.EngageSingleActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;

@RunWith(RobolectricTestRunner.class)
public class ProfileLinkTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void linkOpensTheProfileAndUserJoinsWithHisFacett() throws Exception {
        AppHost.signUp("alice");
        Peer carla = Peer.create("carla");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://profile.example/engage?pseudo=carla"));
        link.setClass(RuntimeEnvironment.getApplication(), EngageSingleActivity.class);
        Activity activity = AppHost.start(link);
        AppHost.shows(activity, "carla", "alice");

        ListView list = activity.findViewById(R.id.list_view);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.global_layout).performClick();
        JSONObject request = carla.push("friendingReq");
        assertEquals(AppHost.me(), request.getString("fid"));
    }
}
