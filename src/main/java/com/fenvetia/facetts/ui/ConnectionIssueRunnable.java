/*
 * Reports a lost connection for FirstFacettCallback. It shows a long toast with the
 * connection_issue text on that callback's activity, then asks the shared FlowController to
 * restore the connection.
 */
package com.fenvetia.facetts.ui;

import android.widget.Toast;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;

class ConnectionIssueRunnable implements Runnable {

    final FirstFacettCallback owner;

    ConnectionIssueRunnable(FirstFacettCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity, owner.activity.getString(R.string.connection_issue), Toast.LENGTH_LONG).show();
        FlowController.getInstance().restoreConnection();
    }
}
