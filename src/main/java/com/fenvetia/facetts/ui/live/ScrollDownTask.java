/*
 * Smooth-scrolls the fragment's live list so that row 1 sits one bottom-menu height below the top,
 * over the header scroll duration; the dimension is truncated to whole pixels.
 */
package com.fenvetia.facetts.ui.live;

import com.facetts.messaging.R;

class ScrollDownTask implements Runnable {
    final ScrollStateListener scrollListener;

    ScrollDownTask(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.fragment.liveList.smoothScrollToPositionFromTop(1, (int) scrollListener.fragment.getResources().getDimension(R.dimen.single_bottom_menu_size), scrollListener.fragment.getResources().getInteger(R.integer.headerSmoothScrollDuration));
    }
}
