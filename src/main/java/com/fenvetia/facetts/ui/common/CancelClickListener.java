/*
 * Cancel-button handler for a facetts dialog. When a dialog listener is set, it receives onCancel
 * and the dialog is not dismissed here; without one, the dialog dismisses itself.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final FacettsDialog dialog;

    CancelClickListener(FacettsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        } else {
            dialog.dismiss();
        }
    }
}
