/*
 * Posted when the contacts list is visible, and smoothly scrolls it back to its first item.
 */
package com.fenvetia.facetts.ui.contacts;

class ScrollToTopRunnable implements Runnable {

    final ScrollToTopClickListener parent;

    ScrollToTopRunnable(ScrollToTopClickListener parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.listView.smoothScrollToPosition(0);
    }

}
