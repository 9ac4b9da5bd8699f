/*
 * Drives a new user through sign-up: the first launch must show BoardingActivity, the start button
 * leads to AddFirstFacettActivity, and a four-step form is then filled in, with each step awaited
 * before its done button is clicked. The test ends by closing the main screen and launching again.
 */
package com.fenvetia.facetts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.AddFirstFacettActivity;
import com.fenvetia.facetts.ui.BoardingActivity;
import com.fenvetia.facetts.ui.HeaderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void newUserCreatesAccountAndFirstFacettThenReopensOnMainScreen() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof BoardingActivity);

        activity.findViewById(R.id.start_buttton).performClick();
        activity = AppHost.follow(activity, AddFirstFacettActivity.class);
        assertTrue(FlowController.getInstance().isStoreReady());

        // a pseudonym already taken on the server: the alternate it offers is proposed
        ((EditText) activity.findViewById(R.id.edit_name)).setText("facetts.help");
        // next() waits for the form to reach the given step before clicking, so a click never
        // lands on a step that is still loading.
        next(activity, 1);
        // Waiting for step 2 lets the server's answer about the taken name fill R.id.username
        // before it is read.
        AppHost.awaitStep(activity, 2);
        assertEquals("facetts.help1", ((EditText) activity.findViewById(R.id.username)).getText().toString());
        next(activity, 2);
        // Steps 2 and 3 are accepted as proposed, and step 4 needs a hashtag typed before done.
        next(activity, 3);
        AppHost.awaitStep(activity, 4);
        ((EditText) activity.findViewById(R.id.editText)).setText("#photo");
        activity.findViewById(R.id.lin_done_btn).performClick();
        activity = AppHost.follow(activity, HeaderActivity.class);

        // Passing the screen text as the assertion message prints it if the pseudonym or any of
        // the five bracketed tab labels is missing.
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("facetts.help"));
        for (String tab : new String[]{"[Chats]", "[Discover]", "[Lives]", "[Offline]", "[Contacts]"}) {
            assertTrue(screen, screen.contains(tab));
        }

        AppHost.close(activity);
        // A fresh launch after closing must skip onboarding and land on HeaderActivity.
        assertTrue(AppHost.launch() instanceof HeaderActivity);
    }

    private static void next(Activity activity, int step) throws Exception {
        AppHost.awaitStep(activity, step);
        activity.findViewById(R.id.lin_done_btn).performClick();
    }
}
