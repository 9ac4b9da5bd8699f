/*
 * Toggles the CameraStory camera between unmuted and muted on each click, swapping the mute button
 * icon to match and flipping finishedFlag to record which state the next click applies.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

import com.facetts.messaging.R;

class MuteToggleClickListener implements View.OnClickListener {

    final CameraStory story;

    MuteToggleClickListener(CameraStory story) {
        this.story = story;
    }

    @Override
    public void onClick(View v) {
        // When finishedFlag is true this click unmutes; when false it mutes.
        if (story.finishedFlag && story.cameraView != null) {
            story.muteButton.setImageDrawable(story.getResources().getDrawable(R.drawable.unmute));
            story.cameraView.setMuted(false);

            story.cameraView.refreshAudio();
            story.cameraView.refreshPreview();
        }
        else if (story.cameraView != null) {
            story.muteButton.setImageDrawable(story.getResources().getDrawable(R.drawable.muted));
            story.cameraView.setMuted(true);

            story.cameraView.refreshAudio();
            story.cameraView.refreshPreview();
        }

        // The flag flips even when cameraView is null, so it still alternates on every click.
        story.finishedFlag = !story.finishedFlag;
        if (story.cameraView != null) {
            story.cameraView.resume();
        }
    }
}
