/*
 * Opens the remove-user dialog fragment from settings under the tag "dialog"; this listener only
 * shows it.
 */
package com.fenvetia.facetts.ui;

import android.app.DialogFragment;
import android.view.View;

import com.fenvetia.facetts.ui.dialog.RemoveUserDialogFragment;

class RemoveUserClickListener implements View.OnClickListener {
    final GlobalSettingsActivity activity;

    RemoveUserClickListener(GlobalSettingsActivity gsa) {
        activity = gsa;
    }

    @Override
    public void onClick(View v) {
        DialogFragment remUserDialog = new RemoveUserDialogFragment();

        remUserDialog.show(activity.getFragmentManager(), "dialog");
    }
}
