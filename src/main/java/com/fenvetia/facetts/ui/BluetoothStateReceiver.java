/*
 * Reacts only when Bluetooth reaches fully on or fully off, forwarding the change to whichever
 * target its constructor was given.
 */
package com.fenvetia.facetts.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetia.facetts.ui.discover2.DiscoverFragment;

// Bluetooth switched on/off: restarts or stops the radar (application), refreshes the radar block (discover tab)
public class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * Each constructor sets one of these two, and the other stays null.
     */
    private FacettsApplication application;
    private DiscoverFragment fragment;

    BluetoothStateReceiver(FacettsApplication application) {
        this.application = application;
    }

    public BluetoothStateReceiver(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With ERROR as the default, a broadcast without EXTRA_STATE is dropped, as are TURNING_ON
        // and TURNING_OFF.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
            return;
        }
        if (application != null) {
            if (state == BluetoothAdapter.STATE_ON) {
                application.initBle(false);
            } else {
                application.initCompatLayers();
            }
        }
        if (fragment != null) {
            fragment.refreshData();
        }
    }
}
