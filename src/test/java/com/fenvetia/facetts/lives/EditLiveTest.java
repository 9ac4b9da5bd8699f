/*
 * Alice renames her own live from ChatRoomsOthersActivity in live_modif mode. Bob, a member, must
 * receive communityDetailsChangedNotif for the cid, and the details he then reads from the server
 * must carry the new name.
 */
package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.groups.Members;

@RunWith(RobolectricTestRunner.class)
public class EditLiveTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void ownerRenamesHisLive() throws Exception {
        AppHost.signUp("alice");
        String cid = Members.ownLive("Concert");
        Peer bob = Peer.create("bob");
        // Bob joins, so he is told about the change.
        bob.request("communityAddMember", new JSONObject().put("fid", bob.fid).put("cid", cid));

        Activity activity = Members.open("live_modif", cid);
        // The new name is typed only once the field shows the current "Concert".
        AppHost.await("the live's name", () -> activity.findViewById(R.id.live_name) != null
                && "Concert".equals(((EditText) activity.findViewById(R.id.live_name)).getText().toString()));
        ((EditText) activity.findViewById(R.id.live_name)).setText("Open-air concert");
        activity.findViewById(R.id.rel_save_btn).performClick();

        // The notification comes first; after it, the server's details are read for the saved
        // name.
        assertEquals(cid, bob.push("communityDetailsChangedNotif").getString("cid"));
        JSONObject details = bob.request("communityGetDetails", new JSONObject().put("fid", bob.fid).put("cid", cid))
                .getJSONObject("communityGetDetails").getJSONObject("details");
        assertEquals("Open-air concert", details.getString("name"));
    }
}
