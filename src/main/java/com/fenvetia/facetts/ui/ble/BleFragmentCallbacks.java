/*
 * Three no-argument callbacks a host implements to hear that BLE is ready, has stopped, or should
 * refresh.
 */
package com.fenvetia.facetts.ui.ble;

public interface BleFragmentCallbacks {
    void onBleReady();

    void onBleStopped();

    void onBleRefresh();
}
