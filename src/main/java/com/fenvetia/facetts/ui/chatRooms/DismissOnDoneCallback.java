/*
 * Closes the progress dialog when an activity operation ends. Success does nothing more, while
 * failure also posts DismissErrorToast to the UI thread. Neither path closes the activity here.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.ProgressDialog;

import com.fenvetia.facetts.controller.callback.Callback;

class DismissOnDoneCallback extends Callback {
    final ChatRoomsOthersActivity activity;
    final ProgressDialog progressDialog;

    DismissOnDoneCallback(ChatRoomsOthersActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDone(String xdk) {
        progressDialog.dismiss();
    }

    @Override
    public void onError(String errCode, Throwable throwable) {
        progressDialog.dismiss();
        activity.runOnUiThread(new DismissErrorToast(this));
    }
}
