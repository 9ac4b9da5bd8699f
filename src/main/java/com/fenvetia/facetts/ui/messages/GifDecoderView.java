/*
 * Plays an animated image in an ImageView by running a decoder loop on a background thread and
 * posting frameUpdater to the main thread after each decode. setBytes or setPath installs a
 * decoder, and startAnimation sets running. Whichever of these calls finds running set, a decoder
 * present and no thread alive starts the loop, so they work in either order. stopAnimation and
 * reset clear running and interrupt the thread to end the loop.
 */
package com.fenvetia.facetts.ui.messages;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

public class GifDecoderView implements Runnable {
    /**
     * Volatile because the animation thread reads it while setBytes and reset replace it from the
     * caller's thread.
     */
    private volatile com.b.a.a.a_2 decoder;
    private Thread animationThread;
    volatile Bitmap frame;
    ImageView imageView;
    private volatile boolean running;
    private String source;

    private final Runnable frameUpdater = new SetFrameRunnable(this);
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When positive, this fixed wait in milliseconds replaces the computed per-frame wait in run.
     */
    private long delay = -1;
    private FrameTransform transform = null;

    public GifDecoderView(ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    /**
     * A thread that is still set blocks a second start, so one view runs at most one loop.
     */
    private boolean shouldAnimate() {
        return running && decoder != null && animationThread == null;
    }

    public void startAnimation() {
        Log.i("GifDecoderView", "startAnimation");
        running = true;
        handler.removeCallbacks(frameUpdater);
        if (shouldAnimate()) {
            Log.i("GifDecoderView", "startAnimation animationThread.start()");
            animationThread = new Thread(this);
            animationThread.start();
        }
    }

    public void setPath(String path) {
        try {
            setBytes(com.fenvetia.facetts.util.FileUtils.readBytes(path));
        } catch (Exception e) {
            Log.e("GifDecoderView", "" + e.getMessage(), e);
        }
    }

    public void setBytes(byte[] bytes) {
        Log.i("GifDecoderView", "setBytes");
        handler.removeCallbacks(frameUpdater);
        decoder = new com.b.a.a.a_2();

        try {
            decoder.a(bytes);
            decoder.a();
            // The first frame is set here only when no loop is running, since a running loop
            // supplies frames itself.
            if (decoder.c() > 0 && animationThread == null) {
                frame = decoder.d();
                imageView.setImageBitmap(frame);
            }
        } catch (OutOfMemoryError oom) {
            decoder = null;
            Log.e("GifDecoderView", "" + oom.getMessage(), oom);
            return;
        }

        if (shouldAnimate()) {
            Log.i("GifDecoderView", "setBytes animationThread.start()");
            animationThread = new Thread(this);
            animationThread.start();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isRunning() {
        return running;
    }

    public void reset() {
        running = false;
        frame = null;
        decoder = null;
        source = null;
        if (animationThread != null) {
            // Interrupting cuts a sleep in run short; the exception is caught and logged, then the
            // loop sees running false and exits.
            animationThread.interrupt();
            animationThread = null;
        }

        imageView.setImageBitmap(null);
    }

    public void stopAnimation() {
        handler.removeCallbacks(frameUpdater);
        running = false;

        if (animationThread != null) {
            animationThread.interrupt();
            animationThread = null;
        }
    }

    public String getSource() {
        return source;
    }

    @Override
    public void run() {
        while (running) {
            // Copied to a local so that a concurrent reset or setBytes cannot null it partway
            // through an iteration.
            com.b.a.a.a_2 decoder = this.decoder;
            if (decoder == null) {
                break;
            }
            long delay = 0;
            try {
                long startTime = System.nanoTime();

                frame = decoder.d();
                // Milliseconds spent in decoder.d(), which are subtracted from the wait below.
                delay = (System.nanoTime() - startTime) / 1000000;

                if (transform != null) {
                    frame = transform.transform(frame);
                }

                if (!running) {
                    break;
                }
                // Removing before posting keeps at most one frame update queued.
                handler.removeCallbacks(frameUpdater);
                handler.post(frameUpdater);

            } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                Log.w("GifDecoderView", e);
            }

            if (!running) break;

            if (decoder != null && decoder.c() > 0) {
                decoder.a();

                try {
                    // Example: if decoder.b() gives 100 and the local delay is 30, the thread
                    // sleeps 70 ms; a result of zero or less skips the sleep.
                    int waitTime = (int) (decoder.b() - delay);
                    if (waitTime > 0) {
                        Thread.sleep(this.delay > 0 ? this.delay : waitTime);
                    }
                } catch (Exception e) {
                    Log.e("GifDecoderView", "" + e.getMessage(), e);
                }
            }

            if (!running) break;
        }
    }

}
