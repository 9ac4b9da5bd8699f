/*
 * Click listener that runs the settings activity's back handling, just as the system back key
 * would.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    BackClickListener( SettingsActivity settingsActivity ) {
        activity = settingsActivity;
    }

    @Override
    public void onClick( View v ) {
        activity.onBackPressed();
    }
}
