/*
 * Receives conversion results for ConvertClickListener. Progress goes to the horizontal dialog; on
 * success or failure the dialog is dismissed and playback is restarted on the UI thread.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.fenvetia.facetts.util.ConversionListener;

class ConvertCallback implements ConversionListener {
    final ConvertClickListener clickListener;
    final ProgressDialog dialog;

    ConvertCallback(ConvertClickListener vscl, ProgressDialog prd) {
        clickListener = vscl;
        dialog = prd;
    }

    @Override
    public void onFailure() {
        Log.e("devtag", "failed");
        clickListener.preview.runOnUiThread(new ConvertFailureRunnable(this));

        dialog.dismiss();
    }

    @Override
    public void onProgress(int progress) {
        dialog.setProgress(progress);
    }

    @Override
    public void onSuccess(String targetMediaPath) {
        Log.i("devtag", "finished filePath=" + targetMediaPath);

        // The unconverted clip moves into picturePath and the new file becomes videoPath. A
        // non-null picturePath is what later lets ConvertClickListener swap between the two
        // without converting again.
        clickListener.preview.picturePath = clickListener.preview.videoPath;
        clickListener.preview.videoPath = targetMediaPath;

        clickListener.preview.runOnUiThread(new ConvertSuccessRunnable(this));

        dialog.dismiss();
    }
}
