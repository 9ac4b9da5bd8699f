/*
 * Click handler that asks the fragment to open its shaked view with the "discover" mode key.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;

class DiscoverClickListener implements View.OnClickListener {
    final DiscoverFragment fragment;

    DiscoverClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openShaked("discover");
    }
}
