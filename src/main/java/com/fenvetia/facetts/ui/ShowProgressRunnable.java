/*
 * Shows a progress dialog on CameraScreen and starts a PictureResultTask. The task dismisses the
 * dialog once the picture file name is ready.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;

class ShowProgressRunnable implements Runnable {

    final CameraScreen screen;

    ShowProgressRunnable(CameraScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        final ProgressDialog progressDialog = new ProgressDialog(screen);
        progressDialog.show();

        PictureResultTask task = new PictureResultTask(this, progressDialog);
        task.execute();
    }
}
