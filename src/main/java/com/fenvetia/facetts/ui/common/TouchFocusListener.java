/*
 * A touch listener that asks the CameraView to focus where a finger goes down. It consumes every
 * touch event it receives.
 */
package com.fenvetia.facetts.ui.common;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {

    final CameraView view;

    TouchFocusListener(CameraView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.focusOnTouch(event);
        }
        return true;
    }
}
