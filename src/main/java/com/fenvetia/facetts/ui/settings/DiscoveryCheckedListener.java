/*
 * Handles the discovery switch and saves only when the new state differs from the stored one,
 * keeping the current auto-friend value.
 */
package com.fenvetia.facetts.ui.settings;

import android.widget.CompoundButton;

class DiscoveryCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsActivity activity;

    DiscoveryCheckedListener( SettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged( CompoundButton compoundButton, boolean checked ) {
        // Detaching first means a programmatic revert in RevertCheckRunnable cannot set off
        // another save; the update callback reattaches it.
        activity.discoverySwitch.setOnCheckedChangeListener( null );
        if ( activity.facett != null && checked != activity.facett.isDiscoveryBySearch() ) {
            activity.saveAutoFriend( checked, activity.facett.isAutoFriend() );
        }
    }
}
