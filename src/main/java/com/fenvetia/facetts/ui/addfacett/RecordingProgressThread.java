/*
 * Worker thread that fills the progress bar during a take and then stops the camera and saves the
 * video file name.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.util.Log;

class RecordingProgressThread extends Thread {
    final AddFirstFacettFragment3 fragment;

    RecordingProgressThread(AddFirstFacettFragment3 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        int progress = 1;
        try
        {
            // The loop stops at 100 or as soon as the fragment's recording flag becomes true.
            while (progress < 100 && !fragment.recording)
            {
                progress++;
                fragment.progressBar.setProgress(progress);
                // Each step sleeps countdownMillis / 100 ms, using integer division; for example,
                // 5000 gives 50 ms, and 99 steps (from 2 to 100) take about 4950 ms.
                Thread.sleep(fragment.countdownMillis / 100);
            }
            // When the recording flag ended the loop, stopping the camera and reading the file
            // name are both skipped.
            if (!fragment.recording)
            {
                fragment.videoFilename = fragment.cameraView.getVideoFilename();
                fragment.cameraView.stopRecording();
            }
        }
        catch (Exception e)
        {
            Log.i("CameraScreen", "interrupt" + e.getMessage(), e);
        }
    }
}
