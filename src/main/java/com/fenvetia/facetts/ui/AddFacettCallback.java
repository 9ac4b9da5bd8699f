/*
 * Closes a progress dialog when a server request ends. On error it also posts a
 * ConnectionErrorRunnable, carrying the error text, to the activity's UI thread.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;

import com.fenvetia.facetts.controller.callback.Callback;

class AddFacettCallback extends Callback {
    final AddFacettActivity activity;
    final ProgressDialog dialog;

    AddFacettCallback(AddFacettActivity vsah, ProgressDialog pd) {

        activity = vsah;
        dialog = pd;
    }

    @Override
    public void onDone(String json) {
        // server successful feedback can be discarded, progress dialog is removed
        dialog.cancel();
    }

    @Override
    public void onError(String error, Throwable exception) {
        dialog.cancel();

        // The error display is posted through runOnUiThread so it runs on the UI thread, whichever
        // thread delivered the callback.
        activity.runOnUiThread(new ConnectionErrorRunnable(this, error));
    }
}
