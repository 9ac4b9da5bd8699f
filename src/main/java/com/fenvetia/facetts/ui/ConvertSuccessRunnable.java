/*
 * Restarts preview playback on the UI thread after a conversion, when videoPath already names the
 * converted file.
 */
package com.fenvetia.facetts.ui;

class ConvertSuccessRunnable implements Runnable {
    final ConvertCallback callback;

    ConvertSuccessRunnable(ConvertCallback vscc) {
        callback = vscc;
    }

    @Override
    public void run() {
        callback.clickListener.preview.startPlayback();
    }
}
