/*
 * Checks under Robolectric that the app opens its socket again when the network comes back while a
 * push is pending. The test signs up and closes that screen, closes the socket, stores one JSON
 * entry under checkMessageNotified in the default preferences, then calls AppHost.networkUp() and
 * expects the socket open.
 */
package com.fenvetia.facetts.notifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.controller.FlowController;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void theAppReconnectsWhenTheNetworkComesBackWithAPushPending() throws Exception {
        AppHost.close(AppHost.signUp("nora"));
        // Closing the socket here means the later assertion can only pass if networkUp opens it
        // again.
        FlowController.getInstance().closeSocket();
        assertFalse(FlowController.getInstance().isSocketOpen());

        // a push arrived while the network was down
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("checkMessageNotified", Collections.singleton("{\"MSGID\":\"S7\",\"count\":0}")).apply();
        AppHost.networkUp();
        assertTrue(FlowController.getInstance().isSocketOpen());
    }
}
