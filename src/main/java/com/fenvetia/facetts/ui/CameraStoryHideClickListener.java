/*
 * On click, first stops the rear button from reacting to taps, then releases the story's camera
 * view.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class CameraStoryHideClickListener implements View.OnClickListener {

    final CameraStory story;

    CameraStoryHideClickListener(CameraStory story) {
        this.story = story;
    }

    @Override
    public void onClick(View v) {
        story.rearButton.setOnClickListener(null);
        story.cameraView.release();
    }
}
