/*
 * Snaps the header closed by smoothly scrolling list row 1 to the top edge, over the
 * headerSmoothScrollDuration resource time.
 */
package com.fenvetia.facetts.ui.ble;

import com.facetts.messaging.R;

class SmoothScrollFirstRunnable implements Runnable {
    final HeaderScrollListener owner;

    SmoothScrollFirstRunnable(HeaderScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.listView.smoothScrollToPositionFromTop(1, 0,
                owner.fragment.getResources().getInteger(R.integer.headerSmoothScrollDuration));
    }
}
