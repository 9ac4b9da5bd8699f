/*
 * Closes the progress dialog of a CommunityCloseClickListener request once it finishes. Both
 * outcomes are handled on that listener's activity UI thread. A failure also shows the
 * remove_live_impossible toast through RemoveLiveErrorRunnable.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;

import com.fenvetia.facetts.controller.callback.Callback;

class DismissDialogCallback extends Callback {
    final ProgressDialog progressDialog;
    final CommunityCloseClickListener owner;

    DismissDialogCallback(CommunityCloseClickListener owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDone(String result) {
        owner.activity.runOnUiThread(new DismissDialogRunnable(this));
    }

    @Override
    public void onError(String result, Throwable error) {
        owner.activity.runOnUiThread(new RemoveLiveErrorRunnable(this));
    }
}
