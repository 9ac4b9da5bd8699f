package com.fenvetia.facetts.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;

@RunWith(RobolectricTestRunner.class)
public class AnswerFriendRequestTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userAcceptsOneRequestAndRefusesTheOther() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        Peer carol = Peer.create("carol");
        bob.request("friendingReq", new JSONObject().put("fid", bob.fid).put("dest", Friends.me()));
        carol.request("friendingReq", new JSONObject().put("fid", carol.fid).put("dest", Friends.me()));
        AppHost.run(2000);

        Activity activity = Friends.open("contact_queries", "");
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("bob"));
        activity.findViewById(R.id.ok_btn).performClick();
        AppHost.run(1000);
        AppHost.close(activity);
        activity = Friends.open("contact_queries", "");
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("carol"));
        activity.findViewById(R.id.cancel_btn).performClick();
        AppHost.run(1000);

        JSONObject accepted = bob.push("friendingNotif");
        assertNotNull(accepted);
        assertTrue(accepted.getBoolean("accept"));
        JSONObject refused = carol.push("friendingNotif");
        assertNotNull(refused);
        assertEquals(false, refused.getBoolean("accept"));
        assertTrue(FlowController.getInstance().getDataAccess().getContactFids(Friends.me()).contains(bob.fid));
        assertTrue(activity.isFinishing());
    }
}
