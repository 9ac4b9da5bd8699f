/*
 * Runs an empty background step during splash start-up and uses the same launched handshake as
 * SplashInitRunnable. The first of the two to finish only sets the flag, and the second calls
 * routeToNextScreen.
 */
package com.fenvetia.facetts.ui;

import android.os.AsyncTask;

import com.fenvetia.facetts.common.DebugLog;

class SplashInitTask extends AsyncTask<Void, Void, Boolean> {
    final SplashScreenActivity activity;

    SplashInitTask(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DebugLog.log("SplashScreenActivity", " - onCreate AsyncTask doInBackground");

        DebugLog.log("SplashScreenActivity", " - onCreate AsyncTask doInBackground ok");

        // This is always true because nothing here can fail, so onPostExecute always enters the
        // handshake branch.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        DebugLog.log("SplashScreenActivity", " - onCreate  AsyncTask onPostExecute bool:" + result + " isInit:" + activity.launched);
        // onPostExecute runs on the main thread after doInBackground returns.
        if (result) {
            if (activity.launched) {
                activity.routeToNextScreen();
            } else {
                activity.launched = true;
            }
        }
    }
}
