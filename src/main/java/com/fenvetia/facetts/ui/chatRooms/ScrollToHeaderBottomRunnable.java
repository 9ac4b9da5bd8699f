/*
 * Smoothly scrolls the fragment's list so that position 1 rests one bottom-menu height below the
 * top, over the configured header scroll duration.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.facetts.messaging.R;

class ScrollToHeaderBottomRunnable implements Runnable {
    final ChatRoomsScrollListener scrollListener;

    ScrollToHeaderBottomRunnable(ChatRoomsScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        // getDimension returns pixels as a float, which is truncated to an int for the offset.
        scrollListener.fragment.listView.smoothScrollToPositionFromTop(1, (int) scrollListener.fragment.getResources().getDimension(R.dimen.single_bottom_menu_size), scrollListener.fragment.getResources().getInteger(R.integer.headerSmoothScrollDuration));
    }
}
