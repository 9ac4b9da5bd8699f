package com.fenvetia.facetts.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.ui.GlobalSettingsActivity;
import com.fenvetia.facetts.ui.MyFacetts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userSeesVersionAndCachesTurnsOffCompressionAndDeletesHimself() throws Exception {
        Activity activity = AppHost.signUp("alice");
        AppHost.tap(activity, "\u2630");
        activity = AppHost.follow(activity, 500);
        AppHost.tap(activity, "\u2699");
        activity = AppHost.follow(activity, 500);
        assertTrue(activity instanceof GlobalSettingsActivity);
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("0.10.149.187") && screen.contains("Avatar") && screen.contains("Stickers"));

        activity.findViewById(R.id.compress).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("compress_pic", true));

        activity.findViewById(R.id.hazard).performClick();
        AppHost.run(300);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity = AppHost.follow(activity, 500);
        assertTrue(activity instanceof MyFacetts);
        assertTrue(activity.isFinishing());
    }
}
