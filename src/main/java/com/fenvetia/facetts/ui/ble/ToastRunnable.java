/*
 * Shows a long toast on the given activity with a fixed French notice that the phone is not fully
 * compatible with Bluetooth Low Energy and may be invisible to some Android phones;
 * RadarToggleListener runs it through runOnUiThread.
 */
package com.fenvetia.facetts.ui.ble;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    final RadarToggleListener owner;
    final FragmentActivity activity;

    ToastRunnable(RadarToggleListener owner, FragmentActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "Votre t\u00e9l\u00e9phone n'est pas totalement compatible avec la norme Bluetooth Low Energy. Il peut \u00eatre non visible par certains t\u00e9l\u00e9phones android.", Toast.LENGTH_LONG).show();
    }
}
