package com.fenvetia.facetts.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.StickerPack;
import com.fenvetia.facetts.ui.stickers.StickersSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerSettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userArchivesThenRemovesTheBasicsPack() throws Exception {
        AppHost.signUp("alice");
        // the default packs the event list names, as its refresh adds them
        StickerManager.addPacksFromJson("{\"stickers\":[\"basics\"]}");
        AppHost.run(1500);
        // as the sticker panel's settings entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickersSettingActivity.class);
        intent.putExtra("fid", FlowController.getInstance().getDataAccess().getOldestActiveFacettId());
        Activity settings = AppHost.start(intent);
        AppHost.run(1000);

        remove(settings);
        settings.onBackPressed();
        AppHost.run(300);
        StickerPack basics = FlowController.getInstance().getRealm().where(StickerPack.class).equalTo("packID", "basics").findFirst();
        assertTrue(basics.isArchived());
        assertTrue(StickerManager.hasCurrentStickerPack("basics"));

        settings = AppHost.start(intent);
        AppHost.run(1000);
        remove(settings);
        assertFalse(StickerManager.hasCurrentStickerPack("basics"));
    }

    /** Taps the pack's delete button, then the remove label it slides in. */
    private static void remove(Activity settings) throws InterruptedException {
        ViewGroup list = (ViewGroup) settings.findViewById(R.id.drag_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.firstLine);
            if (title != null && "Basics".contentEquals(title.getText())) {
                row.findViewById(R.id.delete_button).performClick();
                AppHost.run(500);
                row.findViewById(R.id.sticker_remove).performClick();
                AppHost.run(300);
                return;
            }
        }
        throw new AssertionError(AppHost.screen(settings));
    }
}
