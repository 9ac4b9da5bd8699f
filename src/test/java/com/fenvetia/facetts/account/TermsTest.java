/*
 * Checks that the terms link on the boarding screen, and the FAQ and terms entries in global
 * settings, each open their web page as a view intent. Each tap is verified through the intent the
 * activity starts next, read by opened.
 */
package com.fenvetia.facetts.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.ui.GlobalSettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userReadsTheTermsFromBoardingAndTheFaqAndTermsFromSettings() throws Exception {
        Activity boarding = AppHost.launch();
        boarding.findViewById(R.id.link).performClick();
        assertEquals("https://facetts.example/cgu", opened(boarding));
        AppHost.close(boarding);

        AppHost.signUp("terry");
        // Settings is started directly by intent after sign-up, not reached through the app's
        // menus.
        Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GlobalSettingsActivity.class));
        AppHost.tap(settings, "FAQ");
        assertEquals("https://facetts.example/faq", opened(settings));
        AppHost.tap(settings, "Conditions générales d'utilisation");
        assertEquals("https://facetts.example/cgu", opened(settings));
    }

    /**
     * Takes the next intent the activity started, which Robolectric removes from its queue, so
     * each call checks the latest tap. If nothing was started, the result is null and getAction
     * throws. Returns the intent's data URI as a string.
     */
    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
