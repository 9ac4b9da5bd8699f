/*
 * Builds and shows the dialog offering to connect with a referrer found by lookup; it runs on the
 * UI thread. Network referrers get the join title and the network text, others the referrer title
 * and text. In both cases the "xxx" placeholder is replaced with the display name, so "xxx invited
 * you" with the name "Chess Club" reads "Chess Club invited you".
 */
package com.fenvetia.facetts.ui;

import android.os.Bundle;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class ReferrerDialogRunnable implements Runnable {
    final ReferrerLookupCallback parent;
    final Facett referrer;

    ReferrerDialogRunnable(ReferrerLookupCallback vsrlc, Facett f) {
        parent = vsrlc;
        referrer = f;
    }

    @Override
    public void run() {
        String fid = referrer.getFacettId();

        boolean isNetwork = referrer.isNetwork();

        FacettsDialog fd = new FacettsDialog();

        Bundle b = new Bundle();

        if (isNetwork) {
            b.putString("title", parent.activity.getResources().getString(R.string.join));
            b.putString("content", parent.activity.getResources().getString(R.string.referrer_dialog_network)
                    .replace("xxx", referrer.getDisplayName()));
        } else {
            b.putString("title", parent.activity.getResources().getString(R.string.referrer_title));
            b.putString("content", parent.activity.getResources().getString(R.string.referrer_dialog)
                    .replace("xxx", referrer.getDisplayName()));
        }

        fd.setArguments(b);
        // The network flag and fid are captured now, so the callbacks further down the chain work
        // from these values rather than from the Facett.
        fd.setListener(new ReferrerDialogCallback(this, fd, isNetwork, fid));
        fd.showIn(parent.activity.getFragmentManager());
    }
}
