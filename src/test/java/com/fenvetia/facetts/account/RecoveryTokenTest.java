/*
 * Checks account recovery end to end. The recovery button in GlobalSettingsActivity makes the
 * server print a one-time code, which the test captures by redirecting System.out. A new Peer then
 * trades that code and the pseudonym for a token through recoveryToken. The app must end up
 * holding that same token as its API token.
 */
package com.fenvetia.facetts.account;

import android.content.Intent;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.GlobalSettingsActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTokenTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userCreatesARecoveryCodeThatRestoresHisAccountElsewhereAndThePhoneFollowsTheNewToken() throws Exception {
        AppHost.signUp("rosalie");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer at once and the polling below can
        // see it.
        System.setOut(new PrintStream(printed, true));
        // The matcher starts on an empty string and is reset to the whole buffer on each poll; \S+
        // takes the code up to the next whitespace.
        Matcher code = Pattern.compile("recovery code for .*: (\\S+)").matcher("");
        try {
            AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GlobalSettingsActivity.class))
                    .findViewById(R.id.recovery).performClick();
            // the server hands the code to the user out of band (here: its console)
            AppHost.await("the recovery code", () -> code.reset(printed.toString()).find());
        } finally {
            // Restored in finally, so a timeout does not leave later output going into the buffer.
            System.setOut(out);
        }

        Peer newPhone = Peer.create("other");
        // code.group(1) is valid here because the last reset and find succeeded.
        JSONObject restored = newPhone.request("recoveryToken", new JSONObject().put("pseudo", "rosalie").put("oneTimeToken", code.group(1)))
                .getJSONObject("recoveryToken");
        AppHost.await("the new token", () -> restored.getString("token").equals(FlowController.getInstance().getDataAccess().getApiToken()));
    }
}
