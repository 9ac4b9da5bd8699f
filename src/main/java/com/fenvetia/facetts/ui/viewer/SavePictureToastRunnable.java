/*
 * Shows a short toast with the save_picture string, using the activity held by its parent
 * SavePictureClickListener; Toast calls need the UI thread.
 */
package com.fenvetia.facetts.ui.viewer;

import android.widget.Toast;

import com.facetts.messaging.R;

class SavePictureToastRunnable implements Runnable {

    final SavePictureClickListener parent;

    SavePictureToastRunnable(SavePictureClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.save_picture), Toast.LENGTH_SHORT).show();
    }
}
