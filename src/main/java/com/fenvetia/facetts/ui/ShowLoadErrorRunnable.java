/*
 * Logs the stored error message and shows a long connection-issue toast through the owning
 * activity's application context. The string concatenation logs a null message as "null".
 */
package com.fenvetia.facetts.ui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.facetts.messaging.R;

class ShowLoadErrorRunnable implements Runnable {
    final AddNetworkCallback owner;
    final String message;

    ShowLoadErrorRunnable(AddNetworkCallback owner, String error) {
        super();
        this.owner = owner;
        message = error;
    }

    @Override
    public void run() {
        Log.e(getClass().getName(), "" + message);
        Context context = owner.activity.getApplicationContext();
        String text = owner.activity.getResources().getString(R.string.connection_issue);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
