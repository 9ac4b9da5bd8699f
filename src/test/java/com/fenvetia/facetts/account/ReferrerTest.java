/*
 * Checks that an install-referrer broadcast naming an inviting peer leads, after sign-up, to a
 * dialog offering that peer as a contact. It also checks that accepting the dialog sends the peer
 * a contact request from the user's facett. The broadcast is sent before the account exists, so
 * the app has to keep the referrer until sign-up.
 */
package com.fenvetia.facetts.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userInstalledFromAFriendsInvitationIsOfferedToBefriendHim() throws Exception {
        Peer carla = Peer.create("carla");
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER");
        // The value is percent-encoded query parameters whose utm_content is carla, the name the
        // dialog must then show.
        install.putExtra("referrer", "utm_source%3Dinvite%26utm_content%3Dcarla");
        RuntimeEnvironment.getApplication().sendBroadcast(install);

        Activity main = AppHost.signUp("dan");
        // Waits for both the tagged fragment and its view, because the text check below reads a
        // child view of that dialog.
        AppHost.await("the invitation", () -> main.getFragmentManager().findFragmentByTag("facetts_dialog") != null
                && ((DialogFragment) main.getFragmentManager().findFragmentByTag("facetts_dialog")).getView() != null);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("facetts_dialog");
        assertTrue(dialog.getView().findViewById(R.id.content).toString(),
                ((android.widget.TextView) dialog.getView().findViewById(R.id.content)).getText().toString().contains("carla"));
        dialog.getView().findViewById(R.id.ok).performClick();

        JSONObject request = carla.push("friendingReq");
        // The request must carry the user's own facett, the oldest active one just after sign-up.
        assertEquals(FlowController.getInstance().getDataAccess().getOldestActiveFacettId(), request.getString("fid"));
    }
}
