/*
 * Runs on the UI thread after a failed request. It dismisses the progress dialog and then shows a
 * short remove_live_impossible toast on the CommunityCloseClickListener's activity.
 */
package com.fenvetia.facetts.ui;

import android.widget.Toast;

import com.facetts.messaging.R;

class RemoveLiveErrorRunnable implements Runnable {
    final DismissDialogCallback owner;

    RemoveLiveErrorRunnable(DismissDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressDialog.dismiss();
        Toast.makeText(owner.owner.activity, owner.owner.activity.getResources().getString(R.string.remove_live_impossible), Toast.LENGTH_SHORT).show();
    }
}
