/*
 * Checks that a user who leaves during onboarding resumes there. After the start button opens
 * AddFirstFacettActivity and that screen is closed unfinished, a new launch must open
 * AddFirstFacettActivity again.
 */
package com.fenvetia.facetts.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.ui.AddFirstFacettActivity;
import com.fenvetia.facetts.ui.BoardingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userWhoLeftBeforeMakingHisFirstIdentityIsBroughtBackToIt() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof BoardingActivity);
        activity.findViewById(R.id.start_buttton).performClick();
        // Closing right after arriving leaves the first identity unmade.
        AppHost.close(AppHost.follow(activity, AddFirstFacettActivity.class));

        activity = AppHost.launch();
        // The screen text is the failure message, so it shows where the app landed instead.
        assertTrue(AppHost.screen(activity), activity instanceof AddFirstFacettActivity);
    }
}
