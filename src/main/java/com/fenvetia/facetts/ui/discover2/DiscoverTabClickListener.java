package com.fenvetia.facetts.ui.discover2;

import android.view.View;

/**
 * Holds a fragment and, on any click, calls its openShaked method with the fixed string
 * "discover".
 */
class DiscoverTabClickListener implements View.OnClickListener {

    final DiscoverFragment discover;

    DiscoverTabClickListener(DiscoverFragment discover) {
        this.discover = discover;
    }

    @Override
    public void onClick(View v) {
        discover.openShaked("discover");
    }
}
