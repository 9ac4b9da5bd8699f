/*
 * Starts account recovery from settings by showing a progress dialog. If the FlowController socket
 * is open, it requests a recovery token whose RecoveryCallback closes the dialog. Without a
 * connection it shows a toast, asks the controller to reconnect and closes the dialog at once, so
 * the user must tap again.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;

class RecoveryClickListener implements View.OnClickListener {
    final GlobalSettingsActivity activity;

    RecoveryClickListener(GlobalSettingsActivity gsa) {
        activity = gsa;
    }

    @Override
    public void onClick(View v) {
        ProgressDialog pro = ProgressDialog.show(activity,
                activity.getResources().getString(R.string.recovery_title),
                activity.getResources().getString(R.string.waiting),
                true);

        if (FlowController.getInstance().isSocketOpen()) {
            FlowController.getInstance().generateRecoveryToken(new RecoveryCallback(this, pro));
        } else {
            Toast.makeText(activity, activity.getString(R.string.connection_issue), Toast.LENGTH_LONG).show();
            FlowController.getInstance().restoreConnection();
            pro.dismiss();
        }
    }
}
