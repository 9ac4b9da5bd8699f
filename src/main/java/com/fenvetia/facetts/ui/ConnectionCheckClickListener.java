/*
 * When FlowController reports an open socket, clears preferences and resets the boarding flow.
 * Otherwise it shows a long connection-issue toast and asks FlowController to restore the
 * connection, leaving preferences untouched so the user can tap again.
 */
package com.fenvetia.facetts.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;

class ConnectionCheckClickListener implements View.OnClickListener {
    final BoardingActivity activity;

    ConnectionCheckClickListener(BoardingActivity landingPageActivity) {
        activity = landingPageActivity;
    }

    @Override
    public void onClick(View view) {
        if (FlowController.getInstance().isSocketOpen()) {
            activity.clearPreferencesAndReset();
        } else {
            Context context = activity;
            String msg = activity.getString(R.string.connection_issue);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            FlowController.getInstance().restoreConnection();
        }
    }
}
