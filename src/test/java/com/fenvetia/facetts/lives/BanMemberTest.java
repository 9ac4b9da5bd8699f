/*
 * Alice starts a live, and bob joins it through the server. Alice opens the live and taps the icon
 * on bob's message to reach his profile. She presses the ban bar and confirms the dialog back on
 * ChatRoomsOthersActivity. Bob's peer must then receive communityClosedNotif for that cid, and his
 * attempt to join again must be refused with KO.
 */
package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.groups.Members;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class BanMemberTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void ownerBansAMemberOfHisLive() throws Exception {
        AppHost.signUp("alice");
        String cid = Members.ownLive("Concert");
        Peer bob = Peer.create("bob");
        // Bob joins through the server, so his message below is sent as a member.
        bob.request("communityAddMember", new JSONObject().put("fid", bob.fid).put("cid", cid));

        Activity live = Members.open("live_message", cid);
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", cid).put("MyMsg", "hi all"));
        AppHost.shows(live, "hi all");
        ListView messages = live.findViewById(R.id.list_view);
        // The last visible row is bob's message just shown; its icon opens the sender's profile.
        messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.icon).performClick();
        Activity profile = AppHost.follow(live, GenericDescriptionActivity.class);
        AppHost.await("the ban bar", () -> profile.findViewById(R.id.bottom_bar_ban_member).isShown());
        profile.findViewById(R.id.ok_btn_ban).performClick();
        // After the ban button the flow returns to the live screen, which raises the confirmation.
        AppHost.follow(profile, ChatRoomsOthersActivity.class);
        AppHost.showsDialog("Exclure bob de ce réseau ?");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(cid, bob.push("communityClosedNotif").getString("cid"));
        // Re-adding bob returns status KO, which shows the ban holds.
        assertEquals("KO", bob.request("communityAddMember", new JSONObject().put("fid", bob.fid).put("cid", cid)).getString("status"));
    }
}
