/*
 * Snaps the header open by smoothly scrolling list row 0 flush with the top edge, over the
 * headerSmoothScrollDuration resource time.
 */
package com.fenvetia.facetts.ui.ble;

import com.facetts.messaging.R;

class SmoothScrollTopRunnable implements Runnable {
    final HeaderScrollListener owner;

    SmoothScrollTopRunnable(HeaderScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.listView.smoothScrollToPositionFromTop(0, 0,
                owner.fragment.getResources().getInteger(R.integer.headerSmoothScrollDuration));
    }
}
