/*
 * One step of a self-reposting countdown. It shows elapsedCount on the overlay text and posts
 * itself again every 750 ms; once the count drops below zero, it starts recording and the progress
 * thread.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class CountdownRunnable implements Runnable {
    final AddFirstFacettFragment3 fragment;

    CountdownRunnable(AddFirstFacettFragment3 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // From a start of 3, the text shows 3, 2, 1 and 0, and the fifth run, 3000 ms after the
        // first, begins recording.
        if (fragment.elapsedCount < 0)
        {
            fragment.explosionText.setVisibility(View.INVISIBLE);
            fragment.cameraView.startRecording();
            fragment.recordThread = new RecordingProgressThread(fragment);
            fragment.recordThread.start();
        }
        else
        {
            fragment.explosionText.setVisibility(View.VISIBLE);
            fragment.explosionText.setText(String.valueOf(fragment.elapsedCount));
            fragment.elapsedCount--;
            fragment.handler.postDelayed(fragment.countdownRunnable, 750);
        }
    }
}
