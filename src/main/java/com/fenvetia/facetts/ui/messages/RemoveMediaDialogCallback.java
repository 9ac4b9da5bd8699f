/*
 * On confirm, dismisses the dialog, deletes the message for each selected mid, and then exits
 * selection mode, which also clears the list.
 */
package com.fenvetia.facetts.ui.messages;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

import java.util.ArrayList;

class RemoveMediaDialogCallback implements DialogListener {

    final FacettsDialog dialog;
    final RemoveMediaClickListener listener;

    RemoveMediaDialogCallback(RemoveMediaClickListener listener, FacettsDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        // A failure stops the loop at that media and is only printed, so exiting selection mode
        // still happens afterwards.
        try {
            for (String selectedMedia : (ArrayList<String>) listener.fragment.selectedMedias) {
                FlowController.getInstance().getDataAccess().removeMessageByMid(selectedMedia);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Passing null is accepted because ExitSelectionClickListener never reads its view
        // argument.
        listener.fragment.exitSelectionListener.onClick(null);
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
