/*
 * Click listener that puts the settings activity into edit mode on any tap.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    DismissClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.enterEditMode();
    }
}
