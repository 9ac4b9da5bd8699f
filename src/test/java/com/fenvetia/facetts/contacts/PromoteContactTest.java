/*
 * Checks facett promotion both ways. The user, holding a second facett named Work, promotes it to
 * contact bob, and bob receives a friendingPromote linking the first fid to Work. Then bob
 * promotes a new facett named robert to the user, and robert replaces bob in the contacts tab.
 * Facett creation and the promotion screen are asynchronous, so each step waits for its result.
 */
package com.fenvetia.facetts.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.contacts.ContactsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class PromoteContactTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userPromotesHisOtherFacettToAContactAndAContactPromotesHisToTheUser() throws Exception {
        Activity main = AppHost.signUp("alice");
        String first = AppHost.me();
        FlowController.getInstance().createFacett("Work", "", "", false, false, "", null, false, new Callback());
        Facett[] work = {null};
        // The found facett is stored in a one-element array because the lambda cannot assign a
        // local variable. It is the active facett whose fid differs from the first.
        AppHost.await("the second identity", () -> (work[0] = FlowController.getInstance().getDataAccess().getSelf(FlowController.getInstance().getRealm())
                .getFacetts().where().equalTo("active", true).notEqualTo("fid", first).findFirst()) != null);
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);

        ListView list = Friends.contactsTab(main, "bob");
        View row = Friends.row(list, "bob");
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        Activity promote = AppHost.follow(main, ContactsOthersActivity.class);
        ListView facetts = promote.findViewById(R.id.list_view);
        AppHost.await("the identity to promote", () -> facetts.getAdapter() != null && facetts.getChildCount() > 0);
        // Exactly one identity is offered, and the push below shows it is the Work facett.
        assertEquals(AppHost.screen(promote), 1, facetts.getAdapter().getCount());
        facetts.performItemClick(facetts.getChildAt(0), 0, 0);

        JSONObject push = bob.push("friendingPromote");
        assertEquals(first, push.getString("fid"));
        assertEquals(work[0].getFid(), push.getString("fidPromote"));
        AppHost.await("the screen to close", promote::isFinishing);

        // Bob allocates a new facett, activates it and names it robert before promoting it.
        String robert = bob.request("allocateFacetts", new JSONObject()).getJSONObject("allocateFacetts").getJSONArray("facetts").getString(0);
        bob.request("activateFacett", new JSONObject().put("fid", robert));
        bob.request("updateFacettDetails", new JSONObject().put("fid", robert).put("replace", false)
                .put("details", new JSONObject().put("displayName", "robert")));
        // Bob's recorded pushes are cleared before promoting, so the friendingNotif checked next
        // can only follow this promotion.
        bob.pushes.clear();
        bob.request("friendingPromote", new JSONObject().put("fid", bob.fid).put("dest", first).put("fidPromote", robert));
        assertEquals(robert, bob.push("friendingNotif").getString("dest"));
        list = Friends.contactsTab(main, "robert");
        // After the promotion the tab lists robert, and no row remains for bob.
        assertNull(AppHost.screen(main), Friends.row(list, "bob"));
    }
}
