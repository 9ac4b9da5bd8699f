/*
 * Closes the progress dialog when an asynchronous request from AddFirstFacettActivity finishes. On
 * failure it also reports a connection problem to the user.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;

import com.fenvetia.facetts.controller.callback.Callback;

class AddFirstFacettCallback extends Callback {
    final AddFirstFacettActivity activity;
    final ProgressDialog dialog;

    AddFirstFacettCallback(AddFirstFacettActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDone(String result) {
        dialog.cancel();
    }

    @Override
    public void onError(String result, Throwable error) {
        dialog.cancel();
        // AddFirstFacettErrorRunnable builds the toast and runOnUiThread posts it, so onError may
        // be called from any thread.
        activity.runOnUiThread(new AddFirstFacettErrorRunnable(this, result));
    }
}
