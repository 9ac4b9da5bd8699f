/*
 * Click handler that tells the dialog's listener, when one is set, and then dismisses the dialog
 * in either case.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class ValidClickListener implements View.OnClickListener {

    final PicPreviewDialog dialog;

    ValidClickListener(PicPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onAccepted();
        }
        dialog.dismiss();
    }
}
