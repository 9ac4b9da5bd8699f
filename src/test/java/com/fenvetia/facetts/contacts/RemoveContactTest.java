/*
 * Drives a contact's removal as a user would: alice signs up and befriends bob, opens the removal
 * control in bob's row on the contacts tab and confirms the dialog. The test then checks three
 * effects: bob receives a friendingNotif carrying "removed", bob's row leaves the list, and bob's
 * fid is no longer among the user's contact fids.
 */
package com.fenvetia.facetts.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;

@RunWith(RobolectricTestRunner.class)
public class RemoveContactTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userSwipesAContactAndConfirmsItsRemoval() throws Exception {
        Activity main = AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);

        // Emptied so that pushes left over from the befriending above cannot answer the
        // friendingNotif read below.
        bob.pushes.clear();
        ListView list = Friends.contactsTab(main, "bob");
        // The removal control is reached by position, as child 1 of the row's child 1, so any
        // change to the row layout shifts these indices.
        View row = Friends.row(list, "bob");
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(1).performClick();
        // The dialog text must appear before its positive button is clicked, because the latest
        // shown dialog is taken as the one to confirm.
        AppHost.showsDialog("Retirer bob de tes contacts ?");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JSONObject notif = bob.push("friendingNotif");
        assertTrue(notif.has("removed"));
        // The list changes after the confirmation, so the row's absence is awaited rather than
        // asserted at once.
        AppHost.await("bob's row to go", () -> Friends.row(list, "bob") == null);
        assertFalse(FlowController.getInstance().getDataAccess().getContactFids(AppHost.me()).contains(bob.fid));
    }
}
