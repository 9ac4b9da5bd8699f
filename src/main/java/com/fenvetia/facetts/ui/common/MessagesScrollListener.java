/*
 * Scroll listener on the message list. It dismisses any open popup once scrolling starts, and when
 * scrolling stops it schedules the fragments' media runnable after their delay.
 */
package com.fenvetia.facetts.ui.common;

import android.widget.AbsListView;

class MessagesScrollListener implements AbsListView.OnScrollListener {

    final MessageFragments fragments;

    MessagesScrollListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Removing before posting means only the latest idle state schedules the runnable, so
            // quick stop-start scrolls do not queue it twice.
            fragments.handler.removeCallbacks(fragments.mediaRunnable);
            fragments.handler.postDelayed(fragments.mediaRunnable, fragments.delayMillis);
        } else if (fragments.popupWindow != null) {
            fragments.popupWindow.dismiss();
            fragments.popupWindow = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
