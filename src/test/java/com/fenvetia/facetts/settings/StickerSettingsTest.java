/*
 * Drives StickersSettingActivity for the basics pack. Removing the pack once and leaving archives
 * it while it stays in the current set. Dragging it above the archive separator and leaving
 * restores it, and removing it while archived takes it out of the current set. Each screen starts
 * from the same intent, and changes are checked after onBackPressed.
 */
package com.fenvetia.facetts.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.StickerPack;
import com.fenvetia.facetts.ui.stickers.StickersSettingActivity;

import java.util.ArrayList;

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
        // Both the current set and exactly one stored StickerPack row must exist before the screen
        // opens.
        AppHost.await("the basics pack", () -> StickerManager.hasCurrentStickerPack("basics")
                && FlowController.getInstance().getRealm().where(StickerPack.class).equalTo("packID", "basics").count() == 1);
        // as the sticker panel's settings entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickersSettingActivity.class);
        // The screen is given the fid extra, taken from the oldest active facett's id.
        intent.putExtra("fid", FlowController.getInstance().getDataAccess().getOldestActiveFacettId());
        Activity settings = AppHost.start(intent);

        remove(settings);
        settings.onBackPressed();
        StickerPack basics = FlowController.getInstance().getRealm().where(StickerPack.class).equalTo("packID", "basics").findFirst();
        AppHost.await("the pack archived", basics::isArchived);
        assertTrue(StickerManager.hasCurrentStickerPack("basics"));

        // the pack, alone below "Packs archivés" and so last, is dragged by its handle back above it
        Activity reopened = AppHost.start(intent);
        AppHost.await("the Basics pack's row", () -> row(reopened, "Basics") != null);
        View row = row(reopened, "Basics"), handle = row.findViewById(R.id.imageView), list = reopened.findViewById(R.id.drag_list_view);
        // The touch point is the handle's centre in list coordinates. The handle's top is relative
        // to its row, so the row's top is added.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // up to a little above where the separator starts
        float dy = row.getTop() - row(reopened, "Packs archivés").getTop() + row.getHeight() / 8f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of dy/5, with AppHost.run(50) between them, give the list a gradual drag
        // rather than one jump.
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y - step * dy / 5, 0));
            AppHost.run(50);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y - dy, 0));
        AppHost.await("the pack above the separator, shown", () -> row(reopened, "Basics").getTop() < row(reopened, "Packs archivés").getTop()
                && row(reopened, "Packs archivés").isShown());
        reopened.onBackPressed();
        AppHost.await("the pack back", () -> !basics.isArchived());
        // Removing once more from a fresh screen and leaving archives the pack again.
        remove(settings = AppHost.start(intent));
        settings.onBackPressed();
        AppHost.await("the pack archived again", basics::isArchived);

        // A removal made while the pack is archived takes it out of the current set.
        remove(AppHost.start(intent));
        AppHost.await("the pack removed", () -> !StickerManager.hasCurrentStickerPack("basics"));
    }

    /** Taps the pack's delete button, then the remove label it slides in. */
    private static void remove(Activity settings) throws Exception {
        // A one-element array lets the awaiting lambda hand the found row out.
        View[] row = {null};
        AppHost.await("the Basics pack's row", () -> (row[0] = row(settings, "Basics")) != null);
        row[0].findViewById(R.id.delete_button).performClick();
        // Waits until the delete button's tap has brought the remove label on screen.
        AppHost.await("the remove label", () -> row[0].findViewById(R.id.sticker_remove).isShown());
        row[0].findViewById(R.id.sticker_remove).performClick();
    }

    /** The list's row that shows that text, if on screen. */
    private static View row(Activity settings, String text) {
        ViewGroup list = (ViewGroup) settings.findViewById(R.id.drag_list_view);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching is TextView's case-insensitive substring test, so the first laid-out row
            // containing the text wins. Rows that are not laid out as children are never searched.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
