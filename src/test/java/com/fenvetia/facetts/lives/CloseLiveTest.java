/*
 * Alice closes her own live through HeaderActivity.confirmCloseLive and accepts the dialog. Bob, a
 * member, must then receive communityClosedNotif, and the chat room must leave the app's store.
 */
package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.groups.Members;
import com.fenvetia.facetts.ui.HeaderActivity;

@RunWith(RobolectricTestRunner.class)
public class CloseLiveTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void ownerClosesHisLive() throws Exception {
        HeaderActivity main = AppHost.signUp("alice");
        String cid = Members.ownLive("Concert");
        Peer bob = Peer.create("bob");
        // Bob joins, so there is a member to notify.
        bob.request("communityAddMember", new JSONObject().put("fid", bob.fid).put("cid", cid));

        // Called directly instead of through a menu; the positive button of the dialog it raises
        // does the closing.
        main.confirmCloseLive(cid);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(cid, bob.push("communityClosedNotif").getString("cid"));
        // Members.room returns null once the live is gone from the store.
        AppHost.await("the live to go", () -> Members.room(cid) == null);
    }
}
