/*
 * A Runnable that smoothly scrolls a CustomScrollView to its first child's bottom. It does nothing
 * when the view has no child.
 */
package com.fenvetia.facetts.ui.common;

class ScrollBottomTask implements Runnable {
    final CustomScrollView view;

    ScrollBottomTask(CustomScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getChildCount() > 0) {
            view.smoothScrollTo(0, view.getChildAt(0).getBottom());
        }
    }
}
