/*
 * Holds one connected BluetoothDevice together with the peer-fid-to-number map stored from its
 * latest fid-list write.
 */
package com.fenvetia.facetts.ble;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;

class DeviceSession
{

    final PeripheralManager owner;
    public HashMap fids;
    public BluetoothDevice device;

    public DeviceSession(PeripheralManager peripheralManager, BluetoothDevice device)
    {
        super();
        owner = peripheralManager;
        this.device = device;
    }
}
