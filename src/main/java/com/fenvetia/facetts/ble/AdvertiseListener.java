/*
 * Receives the result of the BLE advertising that PeripheralManager starts and only logs it under
 * the manager's tag, so neither callback changes any state.
 */
package com.fenvetia.facetts.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.util.Log;

class AdvertiseListener extends AdvertiseCallback
{

    final PeripheralManager manager;

    AdvertiseListener(PeripheralManager peripheralManager)
    {
        manager = peripheralManager;
    }

    @Override
    public void onStartFailure(int errorCode)
    {
        Log.d(PeripheralManager.TAG, "onStartFailure errorCode=" + errorCode);
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingInEffect)
    {
        // The settings object may be null, so it is checked before its power level, mode and
        // timeout are read.
        if (settingInEffect != null) {
            Log.d(PeripheralManager.TAG, "onStartSuccess TxPowerLv=" + settingInEffect.getTxPowerLevel() + " mode=" + settingInEffect.getMode() + " timeout=" + settingInEffect.getTimeout());
        } else {
            Log.d(PeripheralManager.TAG, "onStartSuccess, settingInEffect is null");
        }
    }
}
