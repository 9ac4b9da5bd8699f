/*
 * Ends a ChatRoomsOthersActivity operation: on success it posts FinishOnDoneRunnable, which
 * cancels the progress dialog and finishes the activity on the UI thread; on failure it cancels
 * the dialog at once and posts CancelErrorToast.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.ProgressDialog;

import com.fenvetia.facetts.controller.callback.Callback;

class CancelOnErrorCallback extends Callback {
    /**
     * Package-private so FinishOnDoneRunnable can reach them.
     */
    final ChatRoomsOthersActivity activity;
    final ProgressDialog progressDialog;

    CancelOnErrorCallback(ChatRoomsOthersActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDone(String xdk) {
        activity.runOnUiThread(new FinishOnDoneRunnable(this));
    }

    @Override
    public void onError(String errCode, Throwable throwable) {
        progressDialog.cancel();
        activity.runOnUiThread(new CancelErrorToast(this));
    }
}
