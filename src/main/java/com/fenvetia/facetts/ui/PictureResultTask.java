/*
 * Reads the picture file name from CameraScreen's camera view on a background thread. Back on the
 * UI thread, it dismisses the progress dialog and finishes the screen with RESULT_OK and an intent
 * that carries both the video and the picture file names.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

class PictureResultTask extends AsyncTask<Void, Void, String> {

    final ShowProgressRunnable owner;
    final ProgressDialog dialog;

    PictureResultTask(ShowProgressRunnable owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String result = owner.screen.cameraView.getPictureFilename();
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        dialog.dismiss();

        Intent intent = new Intent();
        // The video name is read here on the UI thread, while the picture name comes from
        // doInBackground through s.
        intent.putExtra("videoFilename", owner.screen.cameraView.getVideoFilename());
        intent.putExtra("pictureFilename", s);
        owner.screen.setResult(Activity.RESULT_OK, intent);
        owner.screen.finish();
    }
}
