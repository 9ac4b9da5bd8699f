/*
 * Undoes the discovery switch after a failed save. It sets the switch back to the opposite of the
 * requested value before reattaching the listener, so the revert triggers no save.
 */
package com.fenvetia.facetts.ui.settings;

class RevertCheckRunnable implements Runnable
{
    final SettingsUpdateCallback owner;

    RevertCheckRunnable( SettingsUpdateCallback owner ) { this.owner = owner; }

    @Override
    public void run() {
        owner.activity.discoverySwitch.setChecked( !owner.discoveryBySearch );
        owner.activity.discoverySwitch.setOnCheckedChangeListener( owner.activity.discoveryChangeListener );
    }
}
