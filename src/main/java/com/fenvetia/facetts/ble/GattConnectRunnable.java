/*
 * Posted by onDeviceFound; when run, it opens a GATT connection without autoConnect, with a new
 * ClientGattCallback bound to the helper.
 */
package com.fenvetia.facetts.ble;

import android.bluetooth.BluetoothDevice;

class GattConnectRunnable implements Runnable {
    final BleScanHelper helper;
    final BluetoothDevice device;
    GattConnectRunnable(BleScanHelper helper,BluetoothDevice device){
        this.helper = helper;
        this.device = device;
    }
    @Override
    public void run() {
        device.connectGatt(helper.context, false, new ClientGattCallback(helper));
    }
}
