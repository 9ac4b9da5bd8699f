/*
 * Looks in the activity's cache directory for tmp_back.jpg and, only when that file exists, hands
 * it to BackgroundRotateRunnable on the UI thread to be decoded and shown; if the file is absent
 * nothing happens, and errors while posting are only logged.
 */
package com.fenvetia.facetts.ui.viewer;

import android.util.Log;

import java.io.File;

/**
 * Loads the cached background image, if present, into the activity.
 */
class BackgroundCheckRunnable implements Runnable {

    final ViewerActivity activity;

    BackgroundCheckRunnable(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File tempBack = new File(activity.getCacheDir(), "tmp_back.jpg");

        if (tempBack.exists()) {
            try {
                activity.runOnUiThread(new BackgroundRotateRunnable(this, tempBack));
            } catch (Throwable e) {
                Log.e(getClass().getSimpleName(), "" + e.getMessage());
            }
        }
    }
}
