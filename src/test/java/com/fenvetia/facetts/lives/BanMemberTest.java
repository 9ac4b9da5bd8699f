package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.groups.Members;
import com.fenvetia.facetts.ui.dialog.BanMemberDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class BanMemberTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void ownerBansAMemberOfHisLive() throws Exception {
        Activity main = AppHost.signUp("alice");
        String cid = Members.ownLive("Concert");
        Peer bob = Peer.create("bob");
        bob.request("communityAddMember", new JSONObject().put("fid", bob.fid).put("cid", cid));

        BanMemberDialogFragment ban = new BanMemberDialogFragment();
        Bundle args = new Bundle();
        args.putString("contact_name", "bob");
        args.putString("mother_fid", AppHost.me());
        args.putString("contacts.fid", bob.fid);
        args.putString("cid", cid);
        ban.setArguments(args);
        ban.show(main.getFragmentManager(), "ban");
        AppHost.showsDialog("Exclure bob de ce réseau ?");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(cid, bob.push("communityClosedNotif").getString("cid"));
        assertEquals("KO", bob.request("communityAddMember", new JSONObject().put("fid", bob.fid).put("cid", cid)).getString("status"));
    }
}
