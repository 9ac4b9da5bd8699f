/*
 * Returns CameraStory to its idle camera state. It fades in validSnap if it is hidden, puts back
 * the plain camera icon and restarts the preview.
 */
package com.fenvetia.facetts.ui;

import android.view.animation.AlphaAnimation;

import com.facetts.messaging.R;

class ShowCameraIconRunnable implements Runnable {

    final CameraStory story;

    ShowCameraIconRunnable(CameraStory story) {
        this.story = story;
    }

    @Override
    public void run() {
        // Only a hidden button (alpha 0) gets the fade and the reuse click listener; a button that
        // is already visible is left as it is.
        if (story.validSnap.getAlpha() == 0) {
            // Alpha is set to 1 before animating because AlphaAnimation does not change the view's
            // own alpha.
            story.validSnap.setAlpha(1f);
            AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f );
            fade.setDuration(600);
            story.validSnap.startAnimation(fade);
            story.validSnap.setOnClickListener(story.reuseClickListener);
        }

        story.captureButton.setBackgroundDrawable(story.getResources().getDrawable(R.drawable.camera_icon));
        story.cameraView.restartPreview();
    }
}
