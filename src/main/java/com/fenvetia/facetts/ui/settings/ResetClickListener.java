/*
 * Click listener that puts the settings activity into edit mode on any tap, like
 * DismissClickListener.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.View;

class ResetClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    ResetClickListener( SettingsActivity settingsActivity ) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick( View v ) {
        activity.enterEditMode();
    }
}
