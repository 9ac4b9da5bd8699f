package com.fenvetia.facetts.ui.settings2;

import android.widget.TextView;

/**
 * Holds the UI elements of a single settings entry in the list
 */
class SettingViewHolder {
    final SettingsAdapter adapter;
    TextView title;
    TextView value;

    SettingViewHolder(final SettingsAdapter adapter) {
        this.adapter = adapter;
    }
}
