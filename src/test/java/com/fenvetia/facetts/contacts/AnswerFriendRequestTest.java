/*
 * Checks answering two pending contact requests from the contact-queries screen: accepting bob's
 * and refusing carol's. Each answer must reach the requester as a friendingNotif carrying the
 * matching accept flag. Afterwards only bob is among the contacts, and the screen finishes once no
 * request is left.
 */
package com.fenvetia.facetts.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.fenvetia.facetts.controller.FlowController;

@RunWith(RobolectricTestRunner.class)
public class AnswerFriendRequestTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userAcceptsOneRequestAndRefusesTheOther() throws Exception {
        Activity main = AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        Peer carol = Peer.create("carol");
        bob.request("friendingReq", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me()));
        carol.request("friendingReq", new JSONObject().put("fid", carol.fid).put("dest", AppHost.me()));
        // Both requests arrive asynchronously, so the test waits until the user's facett holds two
        // new contact queries.
        AppHost.await("the two requests", () -> FlowController.getInstance().getFacett(FlowController.getInstance().getRealm(), AppHost.me())
                .getNewContactQueries().size() == 2);

        // An empty dest opens the contact_queries mode without any particular other facett.
        Activity activity = Friends.open("contact_queries", "");
        AppHost.shows(activity, "bob");
        // The ok click must answer bob, whose notification with accept true is read from his
        // pushes below.
        activity.findViewById(R.id.ok_btn).performClick();
        JSONObject accepted = bob.push("friendingNotif");
        assertTrue(accepted.getBoolean("accept"));
        AppHost.close(activity);
        // Reopening the screen shows the remaining request, carol's, which the cancel button then
        // refuses.
        activity = Friends.open("contact_queries", "");
        AppHost.shows(activity, "carol");
        activity.findViewById(R.id.cancel_btn).performClick();

        JSONObject refused = carol.push("friendingNotif");
        assertEquals(false, refused.getBoolean("accept"));
        AppHost.await("bob among the contacts", () -> FlowController.getInstance().getDataAccess().getContactFids(AppHost.me()).contains(bob.fid));
        // The screen must finish by itself once the last pending request has been answered.
        AppHost.await("the screen to close", activity::isFinishing);
        ListView contacts = Friends.contactsTab(main, "bob");
        // The contacts tab shows bob but no row for carol; the failure message is the main
        // screen's text.
        assertNull(AppHost.screen(main), Friends.row(contacts, "carol"));
    }
}
