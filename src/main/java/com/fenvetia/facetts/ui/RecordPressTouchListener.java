/*
 * Drives press-and-hold recording in CameraStory. On press it starts recording, fades out the mute
 * and rear buttons, and schedules the story's timeoutRunnable one second later. On release it
 * clears the recording flag, stops the progress worker and stops recording.
 */
package com.fenvetia.facetts.ui;

import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.fenvetia.facetts.util.CameraHelper;

class RecordPressTouchListener implements View.OnTouchListener {

    final CameraStory story;

    RecordPressTouchListener(CameraStory story) {
        this.story = story;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                story.cameraView.startRecording();
                // Only a button that is still fully opaque is faded; once CameraFadeOutListener
                // has set its alpha to 0, later presses leave it alone.
                if (story.muteButton.getAlpha() == 1) {
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(600);
                    fadeOut.setAnimationListener(new CameraFadeOutListener(this));
                    story.muteButton.startAnimation(fadeOut);
                }

                // The rear button fades only when the camera is not busy and the API level is
                // below 18. In every other case it stays visible but loses its click listener, so
                // it cannot be used during recording.
                if (!CameraHelper.isCameraBusy() && story.rearButton.getAlpha() == 1 && Build.VERSION.SDK_INT < 18) {
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(600);
                    fadeOut.setAnimationListener(new CameraSecondFadeOutListener(this));
                    story.rearButton.startAnimation(fadeOut);

                }
                else {
                    story.rearButton.setOnClickListener(null);
                }
                story.handler.postDelayed(story.timeoutRunnable, 1000);

                break;

            case MotionEvent.ACTION_UP:
                // If stopping fails, the long-press hint is shown. The outer catch logs anything
                // else, including a failure in the hint itself, so no exception leaves onTouch.
                try {
                    try {
                        story.recording = false;

                        // The worker is interrupted and dropped before recording stops, so
                        // progress updates end first; a null worker is skipped.
                        if (story.worker != null) {
                            story.worker.interrupt();
                            story.worker = null;
                        }
                        story.cameraView.stopRecording();
                    } catch (Exception e) {
                        story.showLongPressHint();
                    }
                } catch (Throwable t) {
                    Log.e(getClass().getSimpleName(), "" + t.getMessage());
                }
                break;
        }

        return false;
    }
}
