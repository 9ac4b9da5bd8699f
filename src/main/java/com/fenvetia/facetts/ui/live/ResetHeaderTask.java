/*
 * Runnable that smooth-scrolls the fragment's scroll view back to the origin and sets the tab
 * cross state to 0, the value onScroll gives when the header is fully shown.
 */
package com.fenvetia.facetts.ui.live;

class ResetHeaderTask implements Runnable {
    final ScrollToTopClickListener owner;

    ResetHeaderTask(ScrollToTopClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.scrollView.smoothScrollTo(0, 0);
        owner.fragment.setTabCrossState(0);
    }
}
