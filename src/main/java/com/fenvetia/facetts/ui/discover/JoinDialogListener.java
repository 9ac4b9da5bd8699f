/*
 * Handles the answer to the join confirmation dialog: confirming engages the result held by the
 * originating JoinPopupListener, and cancelling only closes the dialog.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class JoinDialogListener implements DialogListener
{
    final JoinPopupListener popupListener;
    final FacettsDialog dialog;

    JoinDialogListener(JoinPopupListener popupListener, FacettsDialog dialog)
    {
        this.popupListener = popupListener;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm()
    {
        // Same steps as EngageClickListener: detach the row layout's listener, then pass the
        // result id to the adapter's engage callback.
        popupListener.layout.setOnClickListener(null);
        popupListener.adapter.listener.engage(popupListener.result.getFacettId());

        // Both branches dismiss the dialog, so it closes whichever button is chosen.
        dialog.dismiss();
    }

    @Override
    public void onCancel()
    {
        dialog.dismiss();
    }
}
