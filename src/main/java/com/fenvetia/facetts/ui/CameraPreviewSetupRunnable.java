/*
 * Runs on the UI thread when a CameraStory capture starts: shows the active camera icon and starts
 * a new ProgressTimerThread from the current progress.
 */
package com.fenvetia.facetts.ui;

import android.view.ViewGroup;

import com.facetts.messaging.R;

class CameraPreviewSetupRunnable implements Runnable {

    final CameraStoryUiRunnable owner;

    CameraPreviewSetupRunnable(CameraStoryUiRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // freeze camera button size before changing its background
        ViewGroup.LayoutParams layoutParams = owner.story.captureButton.getLayoutParams();
        layoutParams.height = owner.story.captureButton.getMeasuredHeight();
        layoutParams.width = owner.story.captureButton.getMeasuredWidth();
        owner.story.captureButton.setLayoutParams(layoutParams);
        owner.story.captureButton.setBackgroundDrawable(owner.story.getResources().getDrawable(R.drawable.camera_icon_active));
        // savedProgress holds the progress at the point this run starts. The worker is started
        // last, so the thread sees savedProgress and the cleared hasPendingStop flag, because
        // writes made before Thread.start are visible to the new thread.
        owner.story.savedProgress = owner.story.currentProgress;
        owner.story.worker = new ProgressTimerThread(owner.story);
        owner.story.hasPendingStop = false;
        owner.story.worker.start();
    }
}
