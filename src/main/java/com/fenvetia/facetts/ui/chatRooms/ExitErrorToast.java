/*
 * Shows the connection_issue message as a short toast on ExitOnDoneCallback's activity;
 * ExitOnDoneCallback.onError posts it to the UI thread.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.widget.Toast;

import com.facetts.messaging.R;

class ExitErrorToast implements Runnable {
    private final ExitOnDoneCallback parent;

    ExitErrorToast(ExitOnDoneCallback parent) {
        this.parent = parent;
    }

    public void run(){
        Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.connection_issue), Toast.LENGTH_SHORT).show();
    }
}
