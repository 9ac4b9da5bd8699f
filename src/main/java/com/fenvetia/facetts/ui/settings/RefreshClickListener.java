/*
 * Click listener that opens the settings activity's auto-friend chooser on any tap.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    RefreshClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAutoFriendChooser();
    }
}
