package com.fenvetia.facetts.identities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.ui.MyFacetts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ManageFacettsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userRemovesOneOfHisTwoFacettsFromMyFacetts() throws Exception {
        Activity activity = AppHost.signUp("alice");
        FlowController.getInstance().createFacett("alice work", "#job", "Work", false, false, "alice.work", null, false, Callback.DO_NOTHING);
        AppHost.run(2000);
        AppHost.tap(activity, "\u2630");
        activity = AppHost.follow(activity, 500);
        assertTrue(activity instanceof MyFacetts);
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("alice.work"));

        GridView grid = findGrid(activity.getWindow().getDecorView());
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.one));
        AppHost.run(300);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(1500);

        assertEquals(1, FlowController.getInstance().getDataAccess().getSelf(FlowController.getInstance().getRealm())
                .getFacetts().where().equalTo("active", true).count());
        screen = AppHost.screen(activity);
        assertTrue(screen, !screen.contains("alice.work"));
    }

    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
