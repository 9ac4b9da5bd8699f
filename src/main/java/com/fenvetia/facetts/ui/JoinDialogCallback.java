/*
 * Answers the join confirmation dialog. Confirming sends the friending request. Cancelling puts
 * the activity's saved ok and cancel listeners back on the buttons that JoinClickListener cleared.
 * Both answers close the dialog.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class JoinDialogCallback implements DialogListener {
    final JoinClickListener parent;
    final FacettsDialog dialog;

    JoinDialogCallback(JoinClickListener vsjl, FacettsDialog vfd) {
        parent = vsjl;
        dialog = vfd;
    }

    //OK
    @Override
    public void onConfirm() {
        parent.activity.sendFriendingRequest();

        dialog.dismiss();
    }

    //Cancel
    @Override
    public void onCancel() {
        parent.activity.okButton.setOnClickListener(parent.activity.okClickListener);

        parent.activity.cancelButton.setOnClickListener(parent.activity.cancelClickListener);

        dialog.dismiss();
    }
}
