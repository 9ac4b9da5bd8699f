/*
 * Checks that a token refresh stores the token as unsent, and that it is marked sent once
 * RegistrationIntentService handles the intent it was started with. That intent is found among the
 * services Robolectric recorded as started, and it is run on the test thread.
 */
package com.fenvetia.facetts.notifications;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.gcm.MyInstanceIDListenerService;
import com.fenvetia.facetts.gcm.RegistrationIntentService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void aRefreshedPushTokenIsSentToTheServer() throws Exception {
        AppHost.signUp("tom");
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("sentTokenToServer"));
        // The flag is read with default true, so this passes only when it is stored as false.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("sentTokenToServer", true));

        Intent service;
        // Other started services are skipped. The loop assumes the registration intent is among
        // them, since an empty queue gives null and the check on the next line then throws.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(RegistrationIntentService.class.getName()));
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();

        // The send may finish after handleIntent returns, hence the wait.
        AppHost.await("the token sent", () -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("sentTokenToServer", false));
    }
}
