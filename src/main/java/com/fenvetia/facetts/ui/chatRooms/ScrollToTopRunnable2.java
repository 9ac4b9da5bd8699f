/*
 * Posted by ScrollToTopClickListener; smoothly scrolls the fragment's list view to position 0 on
 * the UI thread.
 */
package com.fenvetia.facetts.ui.chatRooms;

class ScrollToTopRunnable2 implements Runnable {
    private final ScrollToTopClickListener listener;

    ScrollToTopRunnable2(ScrollToTopClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.listView.smoothScrollToPosition(0);
    }
}
