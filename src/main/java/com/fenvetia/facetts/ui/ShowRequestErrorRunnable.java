/*
 * Run from FriendAcceptCallback.onError via runOnUiThread. It logs the server message, with null
 * logged as "null" by the concatenation, and shows a long connection-issue toast through the
 * requesting activity's application context.
 */
package com.fenvetia.facetts.ui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.facetts.messaging.R;

class ShowRequestErrorRunnable implements Runnable {
    final FriendAcceptCallback callback;
    final String message;

    ShowRequestErrorRunnable(FriendAcceptCallback atmFriendReqCallback, String s) {
        callback = atmFriendReqCallback;
        message = s;
    }

    @Override
    public void run() {
        Log.e(getClass().getName(), "" + message);
        Context aplicationContext = callback.request.activity.getApplicationContext();
        String string = callback.request.activity.getResources().getString(R.string.connection_issue);
        Toast.makeText(aplicationContext, string, Toast.LENGTH_LONG).show();
    }
}
