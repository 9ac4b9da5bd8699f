/*
 * Click handler that asks the fragment to open its shaked view with the "bt" mode key, the same as
 * BluetoothClickListener.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;

class BluetoothAltClickListener implements View.OnClickListener {
    final DiscoverFragment fragment;

    BluetoothAltClickListener(DiscoverFragment discoverFragment) {
        this.fragment = discoverFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openShaked("bt");
    }
}
