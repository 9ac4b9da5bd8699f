/*
 * Completion handler for creating the user's first facett. On success it detaches the start and
 * recovery click listeners, opens AddFirstFacettActivity with is_first_facetts set to true,
 * finishes the boarding activity and closes the progress dialog. On error it closes the dialog and
 * runs ConnectionIssueRunnable.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import com.fenvetia.facetts.controller.callback.Callback;

class FirstFacettCallback extends Callback {
    final ProgressDialog dialog;
    final BoardingActivity activity;

    FirstFacettCallback(BoardingActivity activity2, ProgressDialog progress) {
        super();
        activity = activity2;
        dialog = progress;
    }

    @Override
    public void onDone(String payload) {
        if (activity.recoveryText != null) {
            // recoveryText is null-checked, but startButton on the next line is used directly.
            activity.recoveryText.setOnClickListener(null);
        }
        activity.startButton.setOnClickListener(null);
        Intent intent = new Intent(activity, AddFirstFacettActivity.class);
        intent.putExtra("is_first_facetts", true);
        activity.startActivity(intent);
        activity.finish();
        dialog.cancel();
    }

    @Override
    public void onError(String errorMessage, Throwable error) {
        dialog.cancel();
        // runOnUiThread puts the runnable on the main thread, whichever thread reported the error.
        activity.runOnUiThread(new ConnectionIssueRunnable(this));
    }
}
