/*
 * Click handler that asks the fragment to open its shaked view with the "bt" mode key.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;

class BluetoothClickListener implements View.OnClickListener {
    final DiscoverFragment fragment;

    BluetoothClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openShaked("bt");
    }
}
