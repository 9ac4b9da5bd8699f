/*
 * After a successful settings save, puts the activity's discovery change listener back on the
 * switch on the UI thread.
 */
package com.fenvetia.facetts.ui.settings;

class ReattachCheckListenerRunnable implements Runnable
{
    final SettingsUpdateCallback owner;

    ReattachCheckListenerRunnable( SettingsUpdateCallback owner ) { this.owner = owner; }

    @Override
    public void run() {
        owner.activity.discoverySwitch.setOnCheckedChangeListener( owner.activity.discoveryChangeListener );
    }
}
