/*
 * Ends an activity operation: on success it dismisses the progress dialog and calls onBackPressed
 * to leave the screen. On failure it dismisses the dialog and posts ExitErrorToast, so the user
 * stays on the screen.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.ProgressDialog;

import com.fenvetia.facetts.controller.callback.Callback;

class ExitOnDoneCallback extends Callback {
    final ChatRoomsOthersActivity activity;
    final ProgressDialog progressDialog;

    ExitOnDoneCallback(ChatRoomsOthersActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDone(String xdk) {
        progressDialog.dismiss();
        activity.onBackPressed();
    }

    @Override
    public void onError(String errCode, Throwable throwable) {
        progressDialog.dismiss();
        activity.runOnUiThread(new ExitErrorToast(this));
    }
}
