/*
 * Shows a short toast with the added_clipboard string, using the activity of the copy listener
 * that posted it.
 */
package com.fenvetia.facetts.ui.settings;

import android.widget.Toast;

import com.facetts.messaging.R;

class ClipboardToastRunnable implements Runnable {

    final ClipboardCopyListener copyListener;

    ClipboardToastRunnable( ClipboardCopyListener copyListener ) { this.copyListener = copyListener; }

    @Override
    public void run() {
        Toast.makeText( copyListener.activity, copyListener.activity.getResources().getString( R.string.added_clipboard ), Toast.LENGTH_SHORT ).show();
    }
}
