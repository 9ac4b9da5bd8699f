/*
 * Posted for a visible scroll view. It smoothly scrolls the view back to the top-left corner and
 * sets header progress to 0, the fully shown state.
 */
package com.fenvetia.facetts.ui.ble;

class ResetScrollRunnable implements Runnable {
    final ScrollToTopClickListener owner;

    ResetScrollRunnable(ScrollToTopClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.scrollView.smoothScrollTo(0, 0);
        owner.fragment.applyScrollProgress(0f);
    }
}
