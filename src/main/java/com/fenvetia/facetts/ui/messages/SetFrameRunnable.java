/*
 * Shows the GIF view's latest frame in its ImageView; the frame is read when the task runs, not
 * when it is created.
 */
package com.fenvetia.facetts.ui.messages;

class SetFrameRunnable implements Runnable {

    final GifDecoderView gifView;

    SetFrameRunnable(GifDecoderView gifView){this.gifView = gifView;}

    @Override
    public void run() {
        // Skips a missing or recycled bitmap, because drawing a recycled bitmap throws.
        if (gifView.frame != null && !gifView.frame.isRecycled()) {
            gifView.imageView.setImageBitmap(gifView.frame);
        }
    }

}
