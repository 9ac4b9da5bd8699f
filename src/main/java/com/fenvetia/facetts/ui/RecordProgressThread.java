/*
 * Background thread that fills CameraScreen's progress bar step by step, then stops the recording.
 */
package com.fenvetia.facetts.ui;

import android.util.Log;

class RecordProgressThread extends Thread {

    final CameraScreen screen;

    RecordProgressThread(CameraScreen screen) {
        this.screen = screen;
    }

    public void run() {

        try{

            // Going from 1 to 100 in steps of 1 with a 30 ms sleep each gives 99 × 30 ms, about 3
            // s, before stopRecording runs.
            int progress = 1;
            while (progress < 100) {
                progress += 1;

                screen.progressBar.setProgress(progress);

                Thread.sleep(30);
            }

            // above loop finished, progress is complete, stop recording
            screen.cameraView.stopRecording();

        } catch (Exception e) {
            // An interrupt during sleep ends up here, so stopRecording is not called on that path.
            Log.i("CameraScreen", "interrupt" + e.getMessage(), e);
        }
    }
}
