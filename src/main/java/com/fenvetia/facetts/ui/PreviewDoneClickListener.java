/*
 * Confirms the processed story. It returns RESULT_OK with the video path as "videoFilename" and
 * the thumbnail path, held in moviePath, as "pictureFilename", then closes the preview.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PreviewDoneClickListener implements View.OnClickListener {
    final VideoProcessTask task;

    PreviewDoneClickListener(VideoProcessTask vspt) {
        task = vspt;
    }

    @Override
    public void onClick(View v) {
        Intent resultIntent = new Intent();

        resultIntent.putExtra("videoFilename", task.preview.videoPath);
        resultIntent.putExtra("pictureFilename", task.preview.moviePath);

        task.preview.setResult(Activity.RESULT_OK, resultIntent);

        task.preview.discardAndExit();
    }
}
