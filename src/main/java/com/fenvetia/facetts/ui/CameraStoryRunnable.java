/*
 * Runnable form of CameraStory.showLongPressHint, so the hint can be posted or delayed.
 */
package com.fenvetia.facetts.ui;

class CameraStoryRunnable implements Runnable {

    final CameraStory story;

    CameraStoryRunnable(CameraStory story) {
        this.story = story;
    }

    @Override
    public void run() {
        story.showLongPressHint();
    }
}
