/*
 * Restarts preview playback on the UI thread after a failed conversion, leaving the media paths as
 * they were.
 */
package com.fenvetia.facetts.ui;

class ConvertFailureRunnable implements Runnable {
    final ConvertCallback callback;

    ConvertFailureRunnable(ConvertCallback vscc) {
        callback = vscc;
    }

    @Override
    public void run() {
        callback.clickListener.preview.startPlayback();
    }
}
