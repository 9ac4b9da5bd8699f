/*
 * Runnable that smoothly scrolls the fragment's scroll view, shown when there are no rooms, back
 * to the top and resets the header offset to 0.
 */
package com.fenvetia.facetts.ui.chatRooms;

class ScrollTopTask implements Runnable {
    final ScrollToTopClickListener listener;
    ScrollTopTask(ScrollToTopClickListener scrolltotopclicklistener) {
        listener = scrolltotopclicklistener;
    }
    @Override
    public void run() {
        listener.fragment.scrollView.smoothScrollTo(0, 0);
        listener.fragment.moveHeader(0.0f);
    }
}
