/*
 * Handles the confirm button of a FacettsDialog. If the dialog has a listener, the click goes to
 * that listener and the dialog is not dismissed here; otherwise the dialog is only dismissed.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class OkClickListener implements View.OnClickListener {

    final FacettsDialog dialog;

    OkClickListener(FacettsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onConfirm();
        } else {
            dialog.dismiss();
        }
    }
}
