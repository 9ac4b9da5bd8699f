/*
 * A Runnable that smoothly scrolls a CustomScrollView back to its top.
 */
package com.fenvetia.facetts.ui.common;

class ScrollTopTask implements Runnable {
    final CustomScrollView view;

    ScrollTopTask(CustomScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.smoothScrollTo(0, 0);
    }
}
