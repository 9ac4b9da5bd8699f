/*
 * Saves the "compress_pic" switch state into the activity's shared preferences each time it
 * toggles; commit() writes synchronously before the handler returns.
 */
package com.fenvetia.facetts.ui;

import android.widget.CompoundButton;

class CompressPicCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GlobalSettingsActivity activity;

    CompressPicCheckListener(GlobalSettingsActivity gsa) {
        activity = gsa;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.preferences.edit().putBoolean("compress_pic", isChecked).commit();
    }
}
