/*
 * Dialog button handler that just cancels the dialog it belongs to, whichever button index it
 * receives.
 */
package com.fenvetia.facetts.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final HeaderActivity activity;

    CancelClickListener(HeaderActivity vsch) {
        activity = vsch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
