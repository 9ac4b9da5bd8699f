/*
 * Opens the CameraStory preview on click by calling openPreview on the story given at
 * construction.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class CameraStoryClickListener implements View.OnClickListener {

    final CameraStory story;

    CameraStoryClickListener(CameraStory story) {
        this.story = story;
    }

    @Override
    public void onClick(View view) {
        story.openPreview();
    }
}
