/*
 * Forwards scroll-state changes of an engage list to its EngageFragment and keeps no state of its
 * own. onScroll stays empty because only the change to or from idle matters; touch scrolling and
 * flinging both pause.
 */
package com.fenvetia.facetts.ui.engage;

import android.widget.AbsListView;

/**
 * Pauses the avatars of the list while it scrolls
 */
class EngageScrollListener implements AbsListView.OnScrollListener {
    final EngageFragment fragment;

    EngageScrollListener(EngageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            fragment.resumeItemViews();
        } else {
            fragment.pauseItemViews();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
