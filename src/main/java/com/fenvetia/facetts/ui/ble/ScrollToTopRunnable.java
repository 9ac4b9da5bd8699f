/*
 * Smoothly scrolls the fragment's list to position 0, bringing the header row back into view.
 */
package com.fenvetia.facetts.ui.ble;

class ScrollToTopRunnable implements Runnable {
    final ScrollToTopClickListener owner;

    ScrollToTopRunnable(ScrollToTopClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.listView.smoothScrollToPosition(0);
    }
}
