/*
 * DismissListener that puts the settings activity into edit mode whenever onDismiss fires.
 */
package com.fenvetia.facetts.ui.settings;

class SettingsDismissListener implements DismissListener {
    final SettingsActivity activity;

    SettingsDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.enterEditMode();
    }
}
