/*
 * Closes the remove-group dialog. On confirm it also asks the fragment's listener to remove the
 * group.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class RemoveGroupDialogListener implements DialogListener {
    final RemoveGroupClickListener parent;
    final FacettsDialog dialog;

    RemoveGroupDialogListener(RemoveGroupClickListener parent,FacettsDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Dismiss before calling removeGroup, so the dialog is already closing by the time the
        // screen changes.
        dialog.dismiss();
        parent.fragment.listener.removeGroup();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
