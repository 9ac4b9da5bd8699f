/*
 * Forwards a tap on the support button to the host activity. Unlike the confirm handler, it leaves
 * both buttons wired.
 */
package com.fenvetia.facetts.ui.recovery;

import android.view.View;

class SupportClickListener implements View.OnClickListener {
    final RecoveryBoarding1Fragment fragment;

    SupportClickListener(RecoveryBoarding1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onSupportRequested();
    }
}
