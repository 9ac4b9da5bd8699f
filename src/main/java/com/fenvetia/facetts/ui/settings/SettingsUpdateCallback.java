/*
 * Completes a save of the discovery and auto-friend settings, carrying the values that were
 * requested. On success it writes both values to local data and reattaches the switch listener on
 * the UI thread. On error it reverts the switch instead.
 */
package com.fenvetia.facetts.ui.settings;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

class SettingsUpdateCallback extends Callback
{
    final SettingsActivity activity;

    final boolean discoveryBySearch;

    final boolean autoFriend;

    SettingsUpdateCallback( SettingsActivity settingsActivity, boolean discoveryBySearch, boolean autoFriend ) {
        activity = settingsActivity;
        this.discoveryBySearch = discoveryBySearch;
        this.autoFriend = autoFriend;
    }

    @Override
    public void onDone( String result) {
        try {
            // If either local write throws, the trace is printed and the switch listener is not
            // reattached.
            FlowController.getInstance().getDataAccess().updateDiscoveryBySearch( activity.facettId, discoveryBySearch );
            FlowController.getInstance().getDataAccess().setFacettAutoFriend( activity.facettId, autoFriend );
            activity.runOnUiThread( new ReattachCheckListenerRunnable( this ) );
        }
        catch( Throwable t ) {
            t.printStackTrace();
        }
    }

    @Override
    public void onError( String msg, Throwable t) {
        activity.runOnUiThread( new RevertCheckRunnable( this ) );
    }
}
