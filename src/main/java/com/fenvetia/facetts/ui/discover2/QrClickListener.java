/*
 * Click handler that asks the fragment to open its shaked view with the "qr" mode key.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;

class QrClickListener implements View.OnClickListener {
    final DiscoverFragment fragment;

    QrClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openShaked("qr");
    }
}
