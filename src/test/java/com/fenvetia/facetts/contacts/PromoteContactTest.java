package com.fenvetia.facetts.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class PromoteContactTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userPromotesHisOtherFacettToAContact() throws Exception {
        Activity main = AppHost.signUp("alice");
        String first = Friends.me();
        FlowController.getInstance().createFacett("Work", "", "", false, false, "", null, false, new Callback());
        AppHost.run(2000);
        Facett work = FlowController.getInstance().getDataAccess().getSelf(FlowController.getInstance().getRealm())
                .getFacetts().where().equalTo("active", true).notEqualTo("fid", first).findFirst();
        assertNotNull(work);
        Peer bob = Peer.create("bob");
        Friends.befriend(bob);

        ListView list = Friends.contactsTab(main);
        View row = Friends.row(list, "bob");
        assertNotNull(AppHost.screen(main), row);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        Activity promote = AppHost.follow(main, 1000);
        ListView facetts = promote.findViewById(R.id.list_view);
        assertEquals(AppHost.screen(promote), 1, facetts.getAdapter().getCount());
        facetts.performItemClick(facetts.getChildAt(0), 0, 0);
        AppHost.run(1000);

        JSONObject push = bob.push("friendingPromote");
        assertNotNull(push);
        assertEquals(first, push.getString("fid"));
        assertEquals(work.getFid(), push.getString("fidPromote"));
        assertTrue(promote.isFinishing());
    }
}
