/*
 * Image view that hands all gif work to a decoder controller bound to itself. Setting a path
 * starts playback, pause and resume stop and restart it, and detaching from the window resets the
 * controller.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvetia.facetts.ui.messages.GifDecoderView;

/**
 * Shows an animated gif read from a file; the animation pauses and resumes with the list.
 */
public class DrawableImageView extends ImageView {

    private final GifDecoderView gifController = new GifDecoderView(this);

    public DrawableImageView(Context context) {
        super(context);
    }

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String path) {
        // The path is set before starting, so the animation starts from the new file rather than a
        // previous one.
        gifController.setPath(path);
        gifController.startAnimation();
    }

    public void pause() {
        gifController.stopAnimation();
    }

    public void resume() {
        gifController.startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset runs after super, once the view has left the window, so a detached view keeps no
        // animation state.
        gifController.reset();
    }
}
