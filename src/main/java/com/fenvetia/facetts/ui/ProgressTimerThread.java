/*
 * Caps the length of a story recording. It advances the progress bar by one every 100 ms, so 100
 * steps take about ten seconds, then clears the capture button's touch listener and stops the
 * camera recording. If stopping throws, the preview is opened on the UI thread instead.
 */
package com.fenvetia.facetts.ui;

import android.util.Log;

class ProgressTimerThread extends Thread {
    final CameraStory story;

    ProgressTimerThread(CameraStory vs) {
        story = vs;
    }

    @Override
    public void run() {
        try {
            while (story.currentProgress < 100) {
                story.currentProgress++;
                story.progressBar.setProgress(story.currentProgress);
                sleep(100);
            }
            if (story.currentProgress == 100) {
                try {
                    story.captureButton.setOnTouchListener(null);

                    story.recording = true;
                    story.cameraView.stopRecording();
                } catch (Exception e) {
                    story.runOnUiThread(new StoryFinishRunnable(this));
                }
            }
        } catch (InterruptedException e) {
            // Interrupting the thread ends the countdown without stopping the recording here.
            Log.i("CameraStory", "interrupt" + e.getMessage(), e);
        }
    }
}
