package com.fenvetia.facetts.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void userRestoresHisAccountOnANewPhoneWithPseudonymAndRecoveryCode() throws Exception {
        Peer oldPhone = Peer.create("robin");
        String code = oldPhone.request("recoveryGenerateToken", new JSONObject())
                .getJSONObject("recoveryGenerateToken").getString("oneTimeToken");

        Activity activity = AppHost.launch();
        activity.findViewById(R.id.recovery).performClick();
        activity = AppHost.follow(activity, 1000);
        assertTrue(activity instanceof RecoveryActivity);
        activity.findViewById(R.id.pseudo_ok_btn).performClick();
        AppHost.run(500);
        ((EditText) activity.findViewById(R.id.input_pseudo)).setText("robin");
        String[] parts = code.split("-");
        ((EditText) activity.findViewById(R.id.input1)).setText(parts[0]);
        ((EditText) activity.findViewById(R.id.input2)).setText(parts[1]);
        ((EditText) activity.findViewById(R.id.input3)).setText(parts[2]);
        activity.findViewById(R.id.restaure_btn).performClick();
        activity = AppHost.follow(activity, 1500);

        assertTrue(AppHost.screen(activity), activity instanceof HeaderActivity);
        assertEquals(oldPhone.fid, FlowController.getInstance().getDataAccess().getOldestActiveFacettId());
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("robin"));
    }
}
