/*
 * Puts CameraScreen's stored capture touch listener and close click listener back on their views.
 * This makes the controls usable again after RecordTouchListener fails to start recording.
 */
package com.fenvetia.facetts.ui;

class RestoreListenersRunnable implements Runnable {

    final RecordTouchListener owner;

    RestoreListenersRunnable(RecordTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screen.captureButton.setOnTouchListener(owner.screen.captureTouchListener);
        owner.screen.closeLayout.setOnClickListener(owner.screen.closeClickListener);
    }
}
