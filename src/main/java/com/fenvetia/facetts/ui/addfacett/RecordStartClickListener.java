/*
 * Starts one recording take after a countdown.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class RecordStartClickListener implements View.OnClickListener {
    final AddFirstFacettFragment3 fragment;

    RecordStartClickListener(AddFirstFacettFragment3 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Clears the camera layout's click handler so taps during the countdown cannot start a
        // second one.
        fragment.camLayout.setOnClickListener(null);
        fragment.recordButton.setVisibility(View.INVISIBLE);
        // A value of 3 gives four shown numbers before recording starts (see CountdownRunnable).
        fragment.elapsedCount = 3;
        fragment.handler.post(fragment.countdownRunnable);
    }
}
