/*
 * Opens the story preview on the UI thread when the recording timer fails to stop the recording.
 */
package com.fenvetia.facetts.ui;

class StoryFinishRunnable implements Runnable {
    final ProgressTimerThread tracker;

    StoryFinishRunnable(ProgressTimerThread vst) {
        tracker = vst;
    }

    @Override
    public void run() {
        tracker.story.openPreview();
    }
}
