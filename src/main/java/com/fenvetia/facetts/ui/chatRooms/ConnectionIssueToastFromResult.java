/*
 * Shows the connection_issue message as a short toast on the activity reached through
 * GroupCreateResultCallback and its GroupCreateCallback; GroupCreateResultCallback.onError posts
 * it.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.widget.Toast;

import com.facetts.messaging.R;

class ConnectionIssueToastFromResult implements Runnable {
    private final GroupCreateResultCallback parent;

    ConnectionIssueToastFromResult(GroupCreateResultCallback parent) {
        this.parent = parent;
    }

    public void run() {
        Toast.makeText(parent.parent.activity, parent.parent.activity.getResources().getString(R.string.connection_issue), Toast.LENGTH_SHORT).show();
    }
}
