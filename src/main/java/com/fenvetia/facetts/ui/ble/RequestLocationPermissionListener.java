/*
 * When its dialog is dismissed, asks the system for coarse location permission through the
 * fragment, using request code 1.
 */
package com.fenvetia.facetts.ui.ble;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class RequestLocationPermissionListener implements DialogInterface.OnDismissListener {
    final BleFragment fragment;

    RequestLocationPermissionListener(final BleFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Fragment.requestPermissions is available from API level M on, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }
}
