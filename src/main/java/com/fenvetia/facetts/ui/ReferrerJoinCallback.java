/*
 * Second confirmation for joining a network referrer. Confirming joins the fid held by the parent
 * ReferrerDialogCallback, through the HeaderActivity three parents up. Either answer closes the
 * dialog.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class ReferrerJoinCallback implements DialogListener {
    final ReferrerDialogCallback parent;
    final FacettsDialog dialog;

    ReferrerJoinCallback(ReferrerDialogCallback vsrdc, FacettsDialog vfd) {
        parent = vsrdc;
        dialog = vfd;
    }

    @Override
    public void onConfirm() {
        parent.parent.parent.activity.joinReferrer(parent.fid);

        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
