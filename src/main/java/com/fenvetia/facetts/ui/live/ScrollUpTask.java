/*
 * Smooth-scrolls the fragment's live list back to row 0, flush with the top, over the header
 * scroll duration, reaching the list through its ScrollStateListener.
 */
package com.fenvetia.facetts.ui.live;

import com.facetts.messaging.R;

class ScrollUpTask implements Runnable {
    final ScrollStateListener scrollListener;

    ScrollUpTask(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.fragment.liveList.smoothScrollToPositionFromTop(0, 0, scrollListener.fragment.getResources().getInteger(R.integer.headerSmoothScrollDuration));
    }
}
