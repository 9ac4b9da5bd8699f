/*
 * Passes a confirmed single tap to the view's tap listener, when one is set.
 */
package com.fenvetia.facetts.ui.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final GestureTextureView view;

    GestureListener(GestureTextureView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view.tapListener != null) {
            view.tapListener.onClicked();
        }
        return true;
    }
}
