/*
 * VideoPlayer variant that carries a horizontal inset and a PlayerSurface. It passes an empty tag
 * and no avatar view to its parent and sets maxDelayMs to 500. It sizes its texture view to the
 * width minus both insets and centres it vertically on a band as tall as the width.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SnapPlayer extends com.fenvetia.facetts.ui.common.VideoPlayer {

    private float inset;
    private PlayerSurface surface;

    public SnapPlayer(Activity activity, FrameLayout container, ImageView thumbnail, ImageView overlay,
                      String url, int width, int index, float inset, com.fenvetia.facetts.ui.common.PlayerSurface surface, boolean muted) {
        // The empty tag and null avatar view mean snap players are told apart by url and index
        // only.
        super("", activity, container, thumbnail, overlay, url, width, index, null, muted);

        this.inset = inset;
        this.surface = surface;

        maxDelayMs = 500;
    }

    @Override
    protected void resizeVideo(MediaPlayer mp) {
        // Before the texture view exists, the resize does nothing.
        if (textureView != null) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            float aspectRatio = aspectRatio(videoWidth, videoHeight);
            // Example: width 300, inset 10 and an aspect ratio of 1.5 give a view 280 wide and 420
            // tall.
            int adjustedHeight = (int) ((width-(inset*2)) * aspectRatio);
            textureView.setX(inset);
            // The Y offset centres the video on a band as tall as the width; with height 420 and
            // width 300, Y is -60, shifting the view up by 60.
            textureView.setY(-(float) (adjustedHeight-width)/2f);
            textureView.setLayoutParams(new FrameLayout.LayoutParams((int)(width-(inset*2)), adjustedHeight));
        }
    }

    public float getInset() {
        return inset;
    }

    public com.fenvetia.facetts.ui.common.PlayerSurface getSurface() {
        return surface;
    }
}
