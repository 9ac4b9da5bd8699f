/*
 * Reacts to the radar switch. It refreshes the app's compatibility layers, persists or clears the
 * radar fid, starts BLE, and swaps the fragment between its list view and offline view.
 */
package com.fenvetia.facetts.ui.ble;

import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;

/**
 * Saves the radar broadcast preference, notifies the user when the device is not fully compatible.
 */
class RadarToggleListener implements CompoundButton.OnCheckedChangeListener {
    final BleFragment fragment;

    RadarToggleListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on without a fid throws at once instead of saving a null preference.
        if (fragment.fid == null && isChecked) {
            throw new RuntimeException(" we have a fid to broacast but missing fid...");
        }

        final FragmentActivity activity = fragment.getActivity();

        // Compatibility layers are initialised on every toggle, in both directions, whenever the
        // app reference exists.
        if (fragment.app != null) {
            fragment.app.initCompatLayers();
        }

        if (isChecked) {
            // commit writes synchronously, so the fid is stored before initBle runs; the removal
            // below uses the asynchronous apply.
            fragment.preferences.edit().putString("activated.radar.fid", fragment.fid).commit();
            if (fragment.app != null) {
                fragment.app.initBle(false);

                boolean needNotice = !fragment.app.isBleAvailable();
                // The single & evaluates both operands, but the result is the same as &&. The
                // toast is shown only when BLE is unavailable and the activity is attached.
                if (needNotice & activity != null) {
                        activity.runOnUiThread(new ToastRunnable(this, activity));
                }
            }
            fragment.showList();
        } else {
            fragment.preferences.edit().remove("activated.radar.fid").apply();
            fragment.showOffline();
        }
    }
}
