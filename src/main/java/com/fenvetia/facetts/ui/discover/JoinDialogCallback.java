/*
 * Outcome handler for the join confirmation dialog opened by JoinClickListener2.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class JoinDialogCallback implements DialogListener {

    final JoinClickListener2 clickListener;
    final FacettsDialog dialog;

    JoinDialogCallback(JoinClickListener2 clickListener, FacettsDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Confirm repeats EngageClickListener2's steps: the engage button loses its listener so it
        // cannot fire twice, the entry's fid goes to the engage listener, and the dialog closes.
        clickListener.holder.engageButton.setOnClickListener(null);
        clickListener.adapter.engageListener.onEngage(clickListener.entry.getFid());
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
