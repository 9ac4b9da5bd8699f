/*
 * Checks that a push handed to MyGcmListenerService shows exactly one notification carrying the
 * message text, and that the notification's tap intent leads to HeaderActivity. The push is a
 * Bundle of class, msgID and message_text given straight to onMessageReceived.
 */
package com.fenvetia.facetts.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.gcm.MyGcmListenerService;
import com.fenvetia.facetts.ui.HeaderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void aPushedMessageIsNotifiedAndTappingTheNotificationOpensTheApp() throws Exception {
        AppHost.close(AppHost.signUp("nina"));
        Bundle data = new Bundle();
        data.putString("class", "NEM");
        data.putString("msgID", "S42");
        data.putString("message_text", "bob: see you at 8");
        // Calling onMessageReceived on the created service skips the stub's onStartCommand path
        // with its RECEIVE intent.
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("gcm", data);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after the call returns, so the count is checked only once
        // one is there.
        AppHost.await("the notification", () -> shadowOf(manager).size() > 0);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The extras' text doubles as the failure message, so a failure shows what was posted.
        assertTrue(String.valueOf(notification.extras), String.valueOf(notification.extras).contains("bob: see you at 8"));

        // The pending intent's saved intent is started as an activity, and the screen it goes to
        // must be HeaderActivity.
        AppHost.follow(AppHost.start(shadowOf(notification.contentIntent).getSavedIntent()), HeaderActivity.class);
    }
}
