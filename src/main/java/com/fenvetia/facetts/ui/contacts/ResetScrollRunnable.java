/*
 * Posted by ScrollToTopClickListener when the scroll view is showing. It smoothly scrolls to the
 * top and resets the header position to 0.
 */
package com.fenvetia.facetts.ui.contacts;

class ResetScrollRunnable implements Runnable {

    final ScrollToTopClickListener parent;

    ResetScrollRunnable(ScrollToTopClickListener parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.scrollView.smoothScrollTo(0, 0);
        parent.fragment.updateHeaderPosition(0);
    }

}
