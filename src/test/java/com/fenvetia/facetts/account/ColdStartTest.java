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
        for (int wait = 0; wait < 10 && !(activity instanceof AddFirstFacettActivity); wait++) {
            activity.findViewById(R.id.start_buttton).performClick();
            activity = AppHost.follow(activity, 1000);
        }
        assertTrue(activity instanceof AddFirstFacettActivity);
        AppHost.close(activity);

        activity = AppHost.launch();
        assertTrue(AppHost.screen(activity), activity instanceof AddFirstFacettActivity);
    }
}
