/*
 * Walks a signed-up user from the main screen through MyFacetts to GlobalSettingsActivity, checks
 * the shown version and entries, turns photo compression off, deletes the account and relaunches.
 * After deletion the store must hold no UserAccount and report not ready, and a fresh launch must
 * land on BoardingActivity.
 */
package com.fenvetia.facetts.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.UserAccount;
import com.fenvetia.facetts.ui.BoardingActivity;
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
        Activity main = AppHost.signUp("alice");
        // The first glyph opens MyFacetts, whose second glyph then opens the settings screen.
        AppHost.tap(main, "\u2630");
        Activity facetts = AppHost.follow(main, MyFacetts.class);
        AppHost.tap(facetts, "\u2699");
        Activity activity = AppHost.follow(facetts, GlobalSettingsActivity.class);
        AppHost.shows(activity, "0.10.149.187", "Avatar", "Stickers", "Compresser les photos");

        activity.findViewById(R.id.compress).performClick();
        // The preference is read with default true, so it must be stored as false after the one
        // click.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("compress_pic", true));

        AppHost.tap(activity, "Supprimer mon compte");
        AppHost.showsDialog("Supprimer");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity = AppHost.follow(activity, MyFacetts.class);
        // Deleting leads back to MyFacetts, which must itself already be finishing.
        assertTrue(activity.isFinishing());
        assertEquals(0, FlowController.getInstance().getRealm().where(UserAccount.class).count());
        assertFalse(FlowController.getInstance().isStoreReady());

        // the user leaves the app and opens it again
        AppHost.close(activity);
        // Screens are closed newest first, the reverse of the order they were opened in.
        AppHost.close(facetts);
        AppHost.close(main);
        activity = AppHost.launch();
        assertTrue(AppHost.screen(activity), activity instanceof BoardingActivity);
    }
}
