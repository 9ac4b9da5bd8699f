/*
 * Moves work onto CameraStory's UI thread, where CameraPreviewSetupRunnable updates views and
 * starts the timer. It can therefore be run from any thread.
 */
package com.fenvetia.facetts.ui;

class CameraStoryUiRunnable implements Runnable {

    final CameraStory story;

    CameraStoryUiRunnable(CameraStory story) {
        this.story = story;
    }

    @Override
    public void run() {
        story.runOnUiThread(new CameraPreviewSetupRunnable(this));
    }
}
