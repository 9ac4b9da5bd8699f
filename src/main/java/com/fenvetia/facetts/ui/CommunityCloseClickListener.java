/*
 * Confirm handler for closing a community. It cancels the confirmation dialog, shows an
 * indeterminate progress dialog, and runs a CommunityCloseTask for the stored fid.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.tasks.CommunityCloseTask;

class CommunityCloseClickListener implements DialogInterface.OnClickListener {
    final HeaderActivity activity;
    final String fid;

    CommunityCloseClickListener(HeaderActivity vsch, String fid) {
        activity = vsch;
        this.fid = fid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        ProgressDialog pd = ProgressDialog.show(activity,
                activity.getResources().getString(R.string.remove_live_processdialog_title),
                activity.getResources().getString(R.string.recall_waiting),
                true);

        // This listener never dismisses pd itself; the DismissDialogCallback receives it, so the
        // task must report back for the dialog to close.
        new CommunityCloseTask(new DismissDialogCallback(this, pd)).execute(new String[]{fid});
    }
}
