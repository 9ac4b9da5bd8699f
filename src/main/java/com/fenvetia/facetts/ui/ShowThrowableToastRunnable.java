/*
 * Logs the throwable with its stack trace and shows a long connection-issue toast through
 * AddNetworkActivity's application context. Run it on a thread with a Looper, such as the UI
 * thread, since Toast needs one. error must be non-null because its message is read directly.
 */
package com.fenvetia.facetts.ui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.facetts.messaging.R;

class ShowThrowableToastRunnable implements Runnable {
    final AddNetworkActivity activity;
    final Throwable error;

    ShowThrowableToastRunnable(AddNetworkActivity landingPageActivity, Throwable error2) {
        activity = landingPageActivity;
        error = error2;
    }

    @Override
    public void run() {
        Log.e(getClass().getName(), "" + error.getMessage(), error);
        Context context = activity.getApplicationContext();
        String string = activity.getResources().getString(R.string.connection_issue);
        Toast.makeText(context, string, Toast.LENGTH_LONG).show();
    }
}
