/*
 * Routes a click on its view to CameraScreen.onBackPressed, giving the view the screen's back
 * handling.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class CameraScreenBackClickListener implements View.OnClickListener {

    final CameraScreen screen;

    CameraScreenBackClickListener(CameraScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBackPressed();
    }
}
