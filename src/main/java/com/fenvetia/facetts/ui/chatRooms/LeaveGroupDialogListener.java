/*
 * Closes the leave-group confirmation dialog. On confirm it also asks the fragment's listener to
 * remove the group.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class LeaveGroupDialogListener implements DialogListener {
    final LeaveGroupClickListener parent;
    final FacettsDialog dialog;

    LeaveGroupDialogListener(LeaveGroupClickListener parent,FacettsDialog dialog) {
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
