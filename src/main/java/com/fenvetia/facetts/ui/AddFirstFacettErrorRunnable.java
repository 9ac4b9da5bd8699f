/*
 * Logs the failure text and shows a long toast with the generic connection_issue string. The text
 * passed in is only logged and never shown to the user.
 */
package com.fenvetia.facetts.ui;

import android.util.Log;
import android.widget.Toast;

import com.facetts.messaging.R;

class AddFirstFacettErrorRunnable implements Runnable {
    final AddFirstFacettCallback owner;
    final String message;

    AddFirstFacettErrorRunnable(AddFirstFacettCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Concatenating with "" lets a null message be logged as "null" instead of failing.
        Log.e(getClass().getName(), "" + message);
        Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getResources().getString(R.string.connection_issue), Toast.LENGTH_LONG).show();
    }
}
