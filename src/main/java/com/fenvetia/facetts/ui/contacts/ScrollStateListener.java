/*
 * Calls onFragmentHidden when the user starts dragging the list, and onFragmentShown once the list
 * has stayed idle for scrollStopDelay, using the fragment's handler and ScrollStoppedRunnable.
 */
package com.fenvetia.facetts.ui.contacts;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {

    final NetworkMembersFragment fragment;

    ScrollStateListener(NetworkMembersFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Removing before posting keeps only one pending callback, so the delay restarts from
            // the last idle event.
            fragment.handler.removeCallbacks(fragment.scrollStoppedRunnable);
            fragment.handler.postDelayed(fragment.scrollStoppedRunnable, fragment.scrollStopDelay);
        } else if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Dragging again cancels any pending show; fling states change nothing.
            fragment.handler.removeCallbacks(fragment.scrollStoppedRunnable);
            fragment.onFragmentHidden();
        }
    }
}
