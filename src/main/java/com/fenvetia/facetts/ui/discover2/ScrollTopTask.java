/*
 * Smoothly scrolls the fragment's scroll view back to the top and resets the headers by calling
 * moveHeaders with 0.
 */
package com.fenvetia.facetts.ui.discover2;

class ScrollTopTask implements Runnable {
    final ScrollTopClickListener listener;

    ScrollTopTask(ScrollTopClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.scrollView.smoothScrollTo(0, 0);
        listener.fragment.moveHeaders(0);
    }
}
