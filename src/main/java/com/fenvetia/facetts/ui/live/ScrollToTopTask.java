/*
 * Runnable that smooth-scrolls the owner's live list to its first position.
 */
package com.fenvetia.facetts.ui.live;

class ScrollToTopTask implements Runnable {
    final ScrollToTopClickListener owner;

    ScrollToTopTask(ScrollToTopClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.liveList.smoothScrollToPosition(0);
    }
}
