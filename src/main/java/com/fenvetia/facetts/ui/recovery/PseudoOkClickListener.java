/*
 * Handles a tap on the first recovery screen's confirm button by removing the handlers from both
 * buttons, so that further taps do nothing, and then asking the host activity to start the
 * restore.
 */
package com.fenvetia.facetts.ui.recovery;

import android.view.View;

class PseudoOkClickListener implements View.OnClickListener {
    final RecoveryBoarding1Fragment fragment;

    PseudoOkClickListener(RecoveryBoarding1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pseudoOkButton.setOnClickListener(null);
        fragment.supportButton.setOnClickListener(null);

        fragment.listener.onRestoreRequested();
    }
}
