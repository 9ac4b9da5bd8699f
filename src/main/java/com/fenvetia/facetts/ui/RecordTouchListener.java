/*
 * Starts one recording on CameraScreen when the capture button is pressed. It first detaches
 * itself from the button so that further touches are ignored, then starts recording and a
 * RecordProgressThread that ends it.
 */
package com.fenvetia.facetts.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener implements View.OnTouchListener {

    final CameraScreen screen;

    RecordTouchListener(CameraScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                screen.captureButton.setOnTouchListener(null);

                try {
                    // start video recording
                    screen.cameraView.startRecording();

                    // start progressbar update thread
                    screen.worker = new RecordProgressThread(screen);
                    screen.worker.start();
                } catch (Exception e) {
                    Log.e(getClass().getName(), "" + e.getMessage(), e);
                    // If starting fails, the button's touch listener and the close layout's click
                    // listener are put back on the UI thread, so the user can try again.
                    screen.runOnUiThread(new RestoreListenersRunnable(this));

                }

                break;
        }

        return false;
    }
}
