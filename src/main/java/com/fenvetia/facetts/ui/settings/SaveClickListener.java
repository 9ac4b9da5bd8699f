/*
 * On a tap it saves the edits, rebinds the facett from the activity's Realm and returns to view
 * mode, in that order.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    SaveClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveChanges();
        activity.bindFacett(activity.getRealm());
        activity.showViewMode();
    }
}
