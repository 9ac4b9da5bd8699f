/*
 * Plays one snap video in a pager page. Once the TextureView's surface exists, it looks the
 * message up in Realm by its mid argument, plays the stored video on a looping MediaPlayer and
 * reports the page details to the hosting SnapViewerListener. setMenuVisibility, onPause and
 * onResume start and pause playback, and mediaStarted tracks whether the player is running. A
 * double tap toggles the video between filling and fitting the view. The player is released when
 * the surface is destroyed.
 */
package com.fenvetia.facetts.ui.viewer;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;

public class SnapSnapViewerFragment extends ViewerFragment implements TextureView.SurfaceTextureListener {

    /**
     * Display the current SnapSnap
     */

    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private String videoPath;
    /**
     * Position of this page in the pager, set by setPageIndex and passed to showSnap.
     */
    int pageIndex;
    SnapViewerListener listener;
    private String messageId;
    private long timestamp;
    private String senderName;
    private int kifCount;
    /**
     * True while this fragment has started the player and not paused it since, so visibility and
     * lifecycle calls never start or pause it twice.
     */
    private boolean mediaStarted;
    /**
     * Chooses fill (false) or fit (true) for the next fitVideoToView call, which flips it every
     * time.
     */
    private boolean scaleFlipped;
    /**
     * Set by the first tap while the video plays; a second tap while it is still set counts as a
     * double tap.
     */
    boolean tapPending;
    private Handler handler;
    private String senderId;
    /**
     * True when the message sender's fid equals this fragment's fid argument; only then is the
     * video path given to showSnap, which lets the activity offer saving.
     */
    private boolean isOwnSnap;

    /**
     * Bundle key for the paused flag.
     */
    private final String pausedState = "paused";
    /**
     * Read back from the saved state; when true, loadSnap keeps the video at position 0 instead of
     * starting it.
     */
    private boolean paused;

    /**
     * Holds the last value passed to setMenuVisibility; it gates playback, tap handling and
     * listener calls.
     */
    boolean visibleToUser;

    public SnapSnapViewerFragment() {
        // Built once, so the same instance can be posted for a tap and later cancelled with
        // removeCallbacks.
        progressRunnable = new VideoProgressRunnable(this);
    }

    private Runnable progressRunnable;

    /**
     * Scale the view to fill the screen, either horizontally or vertically
     */
    private void fitVideoToView(int width, int height) {
        // Example: a 1080x1920 view and a 640x480 video give aspectRatio 0.75. Because 1920 >
        // 1080*0.75 = 810, fill mode (scaleFlipped false) yields 2560x1920, which crops the sides,
        // and fit mode yields 1080x810, which leaves bands above and below.
        int finalWidth;
        int finalHeight;

        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        double aspectRatio = (double)height / (double)width;

        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            if (!scaleFlipped) {
                finalWidth = (int) (viewHeight / aspectRatio);
                finalHeight = viewHeight;
            } else {
                finalHeight = (int) (viewWidth * aspectRatio);
                finalWidth = viewWidth;
            }

        } else {
            if (!scaleFlipped) {
                finalHeight = (int) (viewWidth * aspectRatio);
                finalWidth = viewWidth;
            } else {
                finalWidth = (int) (viewHeight / aspectRatio);
                finalHeight = viewHeight;
            }
        }

        // Centers the scaled frame: for the fill example, xTrans = (1080 - 2560) / 2 = -740 and
        // yTrans = 0.
        int xTrans = (viewWidth - finalWidth) / 2;
        int yTrans = (viewHeight - finalHeight) / 2;

        // Flipping here makes successive calls alternate; loadSnap resets it to false first, so
        // the first layout is fill.
        scaleFlipped = !scaleFlipped;

        Matrix txForm = new Matrix();
        textureView.getTransform(txForm);
        // setScale replaces whatever getTransform copied, so only this scale and translation
        // remain. The factors are relative to the view size because TextureView stretches its
        // content to its bounds.
        txForm.setScale((float) finalWidth / viewWidth, (float) finalHeight / viewHeight);
        txForm.postTranslate(xTrans, yTrans);
        textureView.setTransform(txForm);

    }

    private void loadSnap() {

        try {
            // The count check skips the lookup for an empty or unknown mid, which leaves the page
            // blank and the listener uncalled.
            if (messageId.length() > 0 && getRealm().where(Message.class).equalTo("mid", messageId).count() > 0) {

                Message msg = getRealm().where(Message.class).equalTo("mid", messageId).findFirst();

                timestamp = msg.getTimestamp();
                senderName = msg.getSender().getDisplayName();
                kifCount = msg.getNbrKif();

                String binaryId = null;
                // binaryId stays null when the message has no snap asset; then no player is made,
                // but the listener is still told about the page.
                if (msg.getSnapBinaryAsset() != null) binaryId = msg.getSnapBinaryAsset().getBinaryKey();

                if (binaryId != null) {
                    videoPath = FlowController.getInstance().getImageStore().getBinaryPath(binaryId);

                    if (videoPath != null) {
                        mediaPlayer = new MediaPlayer();
                        // Needs the SurfaceTexture to exist already, which is why loadSnap runs
                        // only from onSurfaceTextureAvailable.
                        mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
                        mediaPlayer.setDataSource(videoPath);
                        // prepare() blocks until the player is ready, so the video width and
                        // height are known for fitVideoToView right after.
                        mediaPlayer.prepare();
                        scaleFlipped = false;
                        tapPending = false;
                        fitVideoToView(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                        mediaPlayer.setLooping(true);
                        // Starts only if the page is on screen and was not restored as paused;
                        // otherwise the player waits at position 0 for setMenuVisibility or
                        // onResume to start it.
                        if (visibleToUser && !paused) {
                            mediaPlayer.start();
                            mediaStarted = true;
                        } else {
                            mediaPlayer.seekTo(0);
                        }
                    }
                }
                isOwnSnap = msg.getSender().getFid().equals(senderId);

                if (visibleToUser && listener != null) {
                    listener.showSnap(pageIndex, senderName, timestamp, kifCount, isOwnSnap ? videoPath : null);
                }
            }
        } catch (Throwable e) {

            // Any exception or error from the lookup or the player setup is only logged, leaving
            // the page without video.
            Log.e(getClass().getSimpleName(), "" + e.getMessage());

        }
    }

    /**
     * Test to see if the user tapped once or twice on the screen
     */
    public void onVideoTap() {
        // While the video plays, the first tap schedules progressRunnable after 200 ms and a
        // second tap cancels it and switches scaling. While it is not playing, a tap posts
        // progressRunnable at once. With no player or an off-screen page, taps are ignored.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && visibleToUser) {
            if (!tapPending) {
                tapPending = true;
                // Wait for 200 ms for a second tap
                handler.postDelayed(progressRunnable, 200);
            } else {
                // If tapPending was true we have a double tap and need to switch the scale type
                tapPending = false;
                handler.removeCallbacks(progressRunnable);
                fitVideoToView(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            }
        } else if (mediaPlayer != null && visibleToUser) {
            handler.post(progressRunnable);
        }

    }


    @Override
    public void setPageIndex(int index) {
        pageIndex = index;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement SnapViewerListener; otherwise attaching fails with
        // ClassCastException.
        if (activity instanceof SnapViewerListener) {
            listener = (SnapViewerListener)activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet SnapViewerListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_snapsnap_viewer, container, false);

        textureView = (TextureView)v.findViewById(R.id.snapsnap);
        // An empty default for mid makes loadSnap skip the lookup rather than work with a null id.
        messageId = getArguments().getString("mid", "");
        senderId = getArguments().getString("fid", "");
        // Created on the UI thread, so the tap tasks posted to it run there.
        handler = new Handler();
        textureView.setSurfaceTextureListener(this);

        // paused is restored only when the key was saved, which onSaveInstanceState does only for
        // a visible page with a player.
        if (savedInstanceState != null && savedInstanceState.get(pausedState) != null) {
            paused = savedInstanceState.getBoolean(pausedState);
        }

        return v;
    }

    @Override
    public void onDetach() {
        // Clearing the listener keeps later showSnap and tap calls from reaching a detached
        // activity.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a player this fragment started, and clears mediaStarted so onResume can
        // restart it.
        if (mediaStarted && mediaPlayer != null) {
            mediaPlayer.pause();
            mediaStarted = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only a visible page whose player exists and is not already running.
        if (!visibleToUser || mediaStarted || mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        mediaStarted = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) outState = new Bundle();
        if (mediaPlayer != null && visibleToUser) {
            Log.i(getClass().getSimpleName(), "onSaveInstanceState paused " + paused);
            outState.putBoolean(pausedState, paused);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Loading waits for this callback because the MediaPlayer renders into the new surface.
        loadSnap();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            // Stops the player only if it is playing, then releases it and sets it to null so
            // later lifecycle and tap calls skip it; returning false tells TextureView not to
            // release the SurfaceTexture itself.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();

            mediaPlayer = null;
        }

        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // showSnap runs before visibleToUser is updated and uses the fields from the last
        // loadSnap; before any load, those still hold their defaults.
        if (visible && listener != null) {
            listener.showSnap(pageIndex, senderName, timestamp, kifCount, isOwnSnap ? videoPath : null);
        }
        visibleToUser = visible;

        // Pauses a page that leaves view and starts a visible page whose player is loaded, keeping
        // mediaStarted in step.
        if (!visible && mediaStarted && mediaPlayer != null) {
            mediaPlayer.pause();
            mediaStarted = false;
        } else if (visible && !mediaStarted && mediaPlayer != null){
            mediaPlayer.start();
            mediaStarted = true;
        }

    }
}
