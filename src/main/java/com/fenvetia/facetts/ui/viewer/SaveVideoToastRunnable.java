/*
 * Shows a short toast with the save_video string on the activity held by its parent
 * SaveVideoClickListener, which posts it through runOnUiThread.
 */
package com.fenvetia.facetts.ui.viewer;

import android.widget.Toast;

import com.facetts.messaging.R;

class SaveVideoToastRunnable implements Runnable {

    final SaveVideoClickListener parent;

    SaveVideoToastRunnable(SaveVideoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.save_video), Toast.LENGTH_SHORT).show();
    }
}
