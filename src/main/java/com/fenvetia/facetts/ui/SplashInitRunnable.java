/*
 * Uses the launched flag as a handshake: if launched is still false, it only sets it; if it is
 * already true, it routes to the next screen.
 */
package com.fenvetia.facetts.ui;

class SplashInitRunnable implements Runnable {
    final SplashScreenActivity activity;

    SplashInitRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.launched) {
            activity.routeToNextScreen();
        } else {
            activity.launched = true;
        }
    }
}
