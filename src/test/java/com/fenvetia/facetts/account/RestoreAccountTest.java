/*
 * Restores an account on a fresh app instance from the pseudonym and a one-time recovery code,
 * then checks that the old facett and its contacts come back. The server state is built first
 * through peers: robin stands for the old phone and generates the code, and bob becomes robin's
 * contact through a request that robin accepts. The app then goes through the recovery screens and
 * ends on the header screen.
 */
package com.fenvetia.facetts.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.RecoveryActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestoreAccountTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userRestoresHisAccountAndContactsOnANewPhoneWithPseudonymAndRecoveryCode() throws Exception {
        Peer oldPhone = Peer.create("robin");
        // The token sits in the response object nested under the request's own name.
        String code = oldPhone.request("recoveryGenerateToken", new JSONObject())
                .getJSONObject("recoveryGenerateToken").getString("oneTimeToken");
        Peer bob = Peer.create("bob");
        bob.request("friendingReq", new JSONObject().put("fid", bob.fid).put("dest", oldPhone.fid));
        // Robin's acknowledgement with accept true is what makes bob a contact to be restored.
        oldPhone.request("friendingAck", new JSONObject().put("fid", oldPhone.fid).put("dest", bob.fid).put("accept", true));

        Activity activity = AppHost.launch();
        activity.findViewById(R.id.recovery).performClick();
        Activity recovery = AppHost.follow(activity, RecoveryActivity.class);
        recovery.findViewById(R.id.pseudo_ok_btn).performClick();
        // The pseudonym form appears only after the click above, so its visibility is awaited
        // before typing.
        AppHost.await("the recovery form", () -> recovery.findViewById(R.id.input_pseudo) != null && recovery.findViewById(R.id.input_pseudo).isShown());
        ((EditText) recovery.findViewById(R.id.input_pseudo)).setText("robin");
        // The code must hold three hyphen-separated groups, one per input box; a code with fewer
        // groups makes the indexing below throw.
        String[] parts = code.split("-");
        ((EditText) recovery.findViewById(R.id.input1)).setText(parts[0]);
        ((EditText) recovery.findViewById(R.id.input2)).setText(parts[1]);
        ((EditText) recovery.findViewById(R.id.input3)).setText(parts[2]);
        recovery.findViewById(R.id.restaure_btn).performClick();
        activity = AppHost.follow(recovery, HeaderActivity.class);

        // The restored account must use robin's existing fid rather than a newly allocated facett.
        assertEquals(oldPhone.fid, FlowController.getInstance().getDataAccess().getOldestActiveFacettId());
        AppHost.shows(activity, "robin");
        AppHost.tap(activity, "Contacts");
        AppHost.shows(activity, "bob");
    }
}
