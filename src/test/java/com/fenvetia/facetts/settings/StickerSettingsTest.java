package com.fenvetia.facetts.settings;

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
        AppHost.await("the basics pack", () -> StickerManager.hasCurrentStickerPack("basics")
                && FlowController.getInstance().getRealm().where(StickerPack.class).equalTo("packID", "basics").count() == 1);
        // as the sticker panel's settings entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickersSettingActivity.class);
        intent.putExtra("fid", FlowController.getInstance().getDataAccess().getOldestActiveFacettId());
        Activity settings = AppHost.start(intent);

        remove(settings);
        settings.onBackPressed();
        StickerPack basics = FlowController.getInstance().getRealm().where(StickerPack.class).equalTo("packID", "basics").findFirst();
        AppHost.await("the pack archived", basics::isArchived);
        assertTrue(StickerManager.hasCurrentStickerPack("basics"));

        remove(AppHost.start(intent));
        AppHost.await("the pack removed", () -> !StickerManager.hasCurrentStickerPack("basics"));
    }

    /** Taps the pack's delete button, then the remove label it slides in. */
    private static void remove(Activity settings) throws Exception {
        ViewGroup list = (ViewGroup) settings.findViewById(R.id.drag_list_view);
        View[] row = {null};
        AppHost.await("the Basics pack's row", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = (TextView) list.getChildAt(i).findViewById(R.id.firstLine);
                if (title != null && "Basics".contentEquals(title.getText())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.delete_button).performClick();
        AppHost.await("the remove label", () -> row[0].findViewById(R.id.sticker_remove).isShown());
        row[0].findViewById(R.id.sticker_remove).performClick();
    }
}
