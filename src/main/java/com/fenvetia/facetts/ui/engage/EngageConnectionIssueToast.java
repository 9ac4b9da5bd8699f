/*
 * A Runnable that shows a short connection_issue toast. The text comes from the fragment's
 * resources, and the toast is shown on the given activity.
 */
package com.fenvetia.facetts.ui.engage;

import android.app.Activity;
import android.widget.Toast;

import com.facetts.messaging.R;

class EngageConnectionIssueToast implements Runnable {
    final EngageFragment engageFragment;
    final Activity activity;

    EngageConnectionIssueToast(EngageFragment fragment, Activity activity){
        engageFragment = fragment;
        this.activity = activity;
    }

    /**
     * Toast.show needs a thread with a Looper, so this is meant to run on the UI thread.
     */
    @Override
    public void run() {
        Toast.makeText(activity, engageFragment.getResources().getString(
                R.string.connection_issue), Toast.LENGTH_SHORT).show();
    }
}
