/*
 * Posted by ScanTimeoutRunnable after restartDelay. It restarts scanning with the same API choice
 * as the constructor and a fresh empty list, so only the service filter applies.
 */
package com.fenvetia.facetts.ble;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

class ScanRestartRunnable implements Runnable {
    final BleScanHelper helper;

    ScanRestartRunnable(BleScanHelper helper){
        this.helper = helper;
    }
    @Override
    public void run() {
        Log.i(BleScanHelper.TAG, "restartRunnable startLeScan");
        if ( helper.leScanner !=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            helper.startLeScanWithFilters(new ArrayList());
        }else {
            helper.startLegacyScan();
        }
    }
}
