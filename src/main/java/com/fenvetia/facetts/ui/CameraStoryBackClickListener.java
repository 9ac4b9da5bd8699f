/*
 * Routes a click on its view to CameraStory.onBackPressed, giving the view the story's back
 * handling.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class CameraStoryBackClickListener implements View.OnClickListener {

    final CameraStory story;

    CameraStoryBackClickListener(CameraStory story) {
        this.story = story;
    }

    @Override
    public void onClick(View v) {
        story.onBackPressed();
    }
}
