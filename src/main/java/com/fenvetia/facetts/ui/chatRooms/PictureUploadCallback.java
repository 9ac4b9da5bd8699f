/*
 * Receives the group id once the group exists. On success it posts PictureUploadRunnable with that
 * id to the UI thread, which stores and sends the picture and then closes the activity. On failure
 * it cancels the progress dialog and posts a NoOpRunnable, so the activity stays open.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.fenvetia.facetts.controller.callback.Callback;

class PictureUploadCallback extends Callback {
    final ChatRoomsOthersActivity activity;
    final Bitmap bitmap;
    final String name;
    final ProgressDialog progressDialog;

    PictureUploadCallback(ChatRoomsOthersActivity activity, Bitmap bitmap, String name, ProgressDialog progressDialog) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.name = name;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDone(String gid) {
        activity.runOnUiThread(new PictureUploadRunnable(this, gid));
    }

    @Override
    public void onError(String errCode, Throwable throwable) {
        progressDialog.cancel();
        activity.runOnUiThread(new NoOpRunnable(this));
    }
}
