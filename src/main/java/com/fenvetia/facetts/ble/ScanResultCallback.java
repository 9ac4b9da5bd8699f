/*
 * Lollipop scanner callback bound to the helper. Only onScanResult feeds discovery, by passing
 * each device to onDeviceFound and logging and swallowing exceptions. onBatchScanResults just logs
 * and defers to the base class, and onScanFailed only defers to the base class, so a failed scan
 * is not retried here.
 */
package com.fenvetia.facetts.ble;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.util.Log;

import java.util.List;

class ScanResultCallback extends ScanCallback {
    final BleScanHelper helper;

    ScanResultCallback(BleScanHelper helper){
        this.helper = helper;
    }
    // Device scan callback.

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBatchScanResults(List<ScanResult> sr)
    {
        Log.i(BleScanHelper.TAG, "onBatchScanResults " );
        super.onBatchScanResults(sr);

    }
    @Override
    public void onScanFailed(int errorCode){

        super.onScanFailed(errorCode);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onScanResult(int callbackType, ScanResult result){

        try {
            helper.onDeviceFound(result.getDevice());
        }catch (Exception ex1){
            Log.e(BleScanHelper.class.getSimpleName(), "" + ex1.getMessage() );
        }
    }
}
