package com.fenvetia.facetts.ui.ble;

import android.view.View;

/**
 * Turns the offline switch on and hides the scroll view.
 */
class ActivateClickListener implements View.OnClickListener {
    final BleFragment fragment;

    ActivateClickListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.offlineSwitch.setChecked(true);
        fragment.scrollView.setVisibility(View.INVISIBLE);
    }
}
