/*
 * Click handler that makes the settings screen behave as if the system back key were pressed.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class SettingsBackClickListener implements View.OnClickListener {
    final GlobalSettingsActivity activity;

    SettingsBackClickListener(GlobalSettingsActivity gsa) {
        activity = gsa;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
