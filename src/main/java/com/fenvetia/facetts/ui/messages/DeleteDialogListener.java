/*
 * Handles the buttons of a confirmation dialog opened from a JoinClickListener. Confirming joins
 * the contact's fid through that listener's fragment, and both buttons dismiss the dialog.
 */
package com.fenvetia.facetts.ui.messages;

import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class DeleteDialogListener implements DialogListener{

    final JoinClickListener outer;
    final FacettsDialog dialog;

    DeleteDialogListener(JoinClickListener outer, FacettsDialog dialog){
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        outer.fragment.join(outer.contact.getFid());
        // Clears the row container's click handler, so the joined row no longer reacts to taps.
        outer.holder.container.setOnClickListener(null);
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }


}
