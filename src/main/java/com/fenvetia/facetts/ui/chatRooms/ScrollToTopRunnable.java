/*
 * Smoothly scrolls the fragment's list back to position 0, flush with the top, using the same
 * duration resource as the header-bottom scroll.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.facetts.messaging.R;

class ScrollToTopRunnable implements Runnable {
    final ChatRoomsScrollListener scrollListener;

    ScrollToTopRunnable(ChatRoomsScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.fragment.listView.smoothScrollToPositionFromTop(0, 0, scrollListener.fragment.getResources().getInteger(R.integer.headerSmoothScrollDuration));
    }
}
