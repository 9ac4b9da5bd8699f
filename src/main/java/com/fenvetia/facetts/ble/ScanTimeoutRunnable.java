/*
 * Ends a scan round: it stops scanning, which also clears the found addresses, then schedules
 * ScanRestartRunnable after restartDelay, closing the scan cycle.
 */
package com.fenvetia.facetts.ble;

import android.util.Log;

class ScanTimeoutRunnable implements Runnable {
    final BleScanHelper helper;

    ScanTimeoutRunnable(BleScanHelper helper){
        this.helper = helper;

    }
    @Override
    public void run() {
        Log.i(BleScanHelper.TAG, "stopRunnable stopLeScan  (timer)");
        helper.stopScan();
        helper.handler.postDelayed(helper.restartScanRunnable, helper.restartDelay);
    }


}
