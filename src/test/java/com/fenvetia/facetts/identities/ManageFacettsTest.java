/*
 * Removes one of two identities from the MyFacetts screen. The second identity is created directly
 * through FlowController and shown in the grid. Its card is long-pressed and the popup's R.id.one
 * item is chosen, then the confirmation dialog is accepted. The test waits for the active count to
 * drop to one and for the card's pseudonym to leave the screen.
 */
package com.fenvetia.facetts.identities;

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
        Activity main = AppHost.signUp("alice");
        // The callback is DO_NOTHING, so the test waits on the local count instead.
        FlowController.getInstance().createFacett("alice work", "#job", "Work", false, false, "alice.work", null, false, Callback.DO_NOTHING);
        AppHost.await("the second identity", () -> activeFacetts() == 2);
        AppHost.tap(main, "\u2630");
        Activity activity = AppHost.follow(main, MyFacetts.class);
        // The second card must be on screen before the grid is used.
        AppHost.shows(activity, "alice.work");

        GridView grid = findGrid(activity.getWindow().getDecorView());
        // The long-click listener is called directly on child 1, the second card, which the last
        // check expects to be alice.work.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.one));
        // The dialog title is the app's French text.
        AppHost.showsDialog("Supprimer la facette");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppHost.await("the identity removed", () -> activeFacetts() == 1);
        AppHost.await("its card to go", () -> !AppHost.screen(activity).contains("alice.work"));
    }

    /**
     * Counts facetts with active set to true in the local self record; it is used before and after
     * the removal.
     */
    private static long activeFacetts() {
        return FlowController.getInstance().getDataAccess().getSelf(FlowController.getInstance().getRealm())
                .getFacetts().where().equalTo("active", true).count();
    }

    /**
     * Depth-first search of the view tree, starting from the decor view. It returns the first
     * GridView in child order, or null when there is none.
     */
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
