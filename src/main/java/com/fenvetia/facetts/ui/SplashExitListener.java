/*
 * Ends the whole process with System.exit(0) when the splash dialog button is pressed; neither the
 * dialog nor the activity is closed first.
 */
package com.fenvetia.facetts.ui;

import android.content.DialogInterface;

class SplashExitListener implements DialogInterface.OnClickListener {
    final SplashScreenActivity activity;

    SplashExitListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {
        System.exit(0);
    }
}
