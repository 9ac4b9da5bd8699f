/*
 * Outcome handler for a dialog opened from JoinClickListener. Confirming disables the action
 * layout, passes the contact's facett id to the message listener, then closes the dialog.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class EngageDialogCallback implements DialogListener {

    final JoinClickListener parent;
    final FacettsDialog dialog;

    EngageDialogCallback(JoinClickListener parent, FacettsDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Unhooking the click first keeps the action from being sent twice.
        parent.callback.actionLayout.setOnClickListener(null);
        parent.parent.listener.onMessageEntered(parent.contact.getFacettId());
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
