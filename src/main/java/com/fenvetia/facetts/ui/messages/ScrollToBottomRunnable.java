/*
 * Smoothly scrolls the list to its last item when auto-scroll is on and an adapter exists, then
 * signals readyCallback.
 */
package com.fenvetia.facetts.ui.messages;

class ScrollToBottomRunnable implements Runnable {

    final CustomListView view;

    ScrollToBottomRunnable(CustomListView view){this.view  = view;}

    @Override
    public void run() {
        if (view.autoScroll && view.getAdapter() != null) {

            // With 10 items the target is position 9, the last row.
            view.smoothScrollToPosition(view.getAdapter().getCount() - 1);
            // onReady fires once the animated scroll starts, not when it ends, and is skipped
            // entirely when auto-scroll is off.
            if (view.readyCallback != null) {
                view.readyCallback.onReady();
            }
        }
    }
}
