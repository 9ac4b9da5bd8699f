/*
 * Pre-Lollipop scan callback that sends each found device to onDeviceFound, ignores rssi and
 * scanRecord, and logs and swallows any exception.
 */
package com.fenvetia.facetts.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    final BleScanHelper helper;

    LeScanCallbackImpl(BleScanHelper helper){
        this.helper  = helper;
    }
    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

        try {
            helper.onDeviceFound(device);
        }catch (Exception ex1){
            Log.e(BleScanHelper.class.getSimpleName() ,"" + ex1.getMessage());
        }

    }
}
