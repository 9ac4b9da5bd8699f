/*
 * Handles the first referrer dialog. Cancelling just closes it. Confirming closes it and then
 * either joins the referrer directly or, for a network, shows a second join confirmation handled
 * by ReferrerJoinCallback. The activity is reached through parent.parent, the
 * ReferrerLookupCallback that started the chain.
 */
package com.fenvetia.facetts.ui;

import android.os.Bundle;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.DialogListener;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class ReferrerDialogCallback implements DialogListener {
    final ReferrerDialogRunnable parent;
    final FacettsDialog dialog;
    final boolean isNetwork;
    final String fid;

    ReferrerDialogCallback(ReferrerDialogRunnable vsrdr, FacettsDialog vfd, boolean in, String fid) {
        parent = vsrdr;
        dialog = vfd;
        isNetwork = in;
        this.fid = fid;
    }

    @Override
    public void onConfirm() {
        // The first dialog is dismissed before the second is shown, so the two are never on screen
        // together.
        dialog.dismiss();

        if (isNetwork) {
            FacettsDialog fd2 = new FacettsDialog();

            Bundle b2 = new Bundle();
            b2.putString("title", parent.parent.activity.getResources().getString(R.string.join_popup_title));
            b2.putString("content", parent.parent.activity.getResources().getString(R.string.join_popup_content));

            fd2.setArguments(b2);
            fd2.setListener(new ReferrerJoinCallback(this, fd2));
            fd2.showIn(parent.parent.activity.getFragmentManager());
        } else {
            parent.parent.activity.joinReferrer(fid);
        }
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
