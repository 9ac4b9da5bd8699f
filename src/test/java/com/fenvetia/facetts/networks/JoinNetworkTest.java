/*
 * Alice opens the description screen of an existing network, as a search result would open it. She
 * taps join and confirms the dialog. The network's peer must then be pushed a friendingReq from
 * alice's fid, and the screen must finish.
 */
package com.fenvetia.facetts.networks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class JoinNetworkTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userJoinsANetworkFromItsDescription() throws Exception {
        AppHost.signUp("alice");
        // Club.network creates a peer and registers it as a network on the server before the
        // description screen is opened.
        Peer club = Club.network("club");

        // as the networks search opens a result
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericDescriptionActivity.class);
        intent.putExtra("mother_fid", AppHost.me());
        intent.putExtra("fid", club.fid);
        intent.putExtra("displayName", "club");
        intent.putExtra("type_avatar", 1);
        intent.putExtra("network", true);
        intent.putExtra("pseudo", "club");
        Activity description = AppHost.start(intent);
        AppHost.shows(description, "club");

        description.findViewById(R.id.ok_btn).performClick();
        // The confirmation dialog must show before its ok button is tapped, because the button is
        // looked up on the latest dialog.
        AppHost.showsDialog("Veux-tu rejoindre ce réseau ?");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // The request reaches the network's own peer, and its fid must be alice's.
        JSONObject request = club.push("friendingReq");
        assertEquals(AppHost.me(), request.getString("fid"));
        // The description screen is expected to close by itself once the join request has been
        // sent.
        AppHost.await("the screen to close", description::isFinishing);
    }
}
