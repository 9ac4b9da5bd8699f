/*
 * Drives a collapsing header and a sticky view from the chat room list's scroll position, reading
 * and writing ChatRoomsFragment fields directly. onScroll fades the header through moveHeader and
 * moves the sticky view while the first row is visible. onScrollStateChanged records where a touch
 * scroll started. Once scrolling stops part-way through the header, it posts a runnable that snaps
 * the list to the top or to the header's bottom.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;
import android.widget.AbsListView;

import com.fenvetia.facetts.ui.HeaderActivity;

class ChatRoomsScrollListener implements AbsListView.OnScrollListener {
    final ChatRoomsFragment fragment;

    ChatRoomsScrollListener(ChatRoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Tracks only while the first list row is visible and all three views exist.
        if (fragment.listView.getFirstVisiblePosition() == 0 && fragment.stickyView != null && fragment.headerRoll != null && fragment.stickyPlaceholder != null) {
            View v = fragment.listView.getChildAt(0);
            int top = 0;
            if (v != null && fragment.getActivity() != null) {
                top = v.getTop();
                float diff = ((HeaderActivity) fragment.getActivity()).getHeaderHeight() - Math.abs(v.getY());
                float headerHeight = ((HeaderActivity) fragment.getActivity()).getHeaderHeight();
                // Alpha grows as the first row moves up: with a header height of 200 and a row y
                // of -50, diff is 150 and alpha is 0.25; at -200 or beyond, alpha reaches 1.
                float alpha = 1 - Math.max(0, diff) / headerHeight;
                fragment.moveHeader(alpha);
            }
            int padding = fragment.stickyPlaceholder.getTop();
            // The sticky view follows the placeholder but is clamped at 0, so it stays pinned once
            // scrolled past.
            fragment.stickyView.setY(Math.max(0, padding + top));
            fragment.headerRoll.setY(top);
        } else if (fragment.stickyView != null && fragment.stickyView.getY() != 0) {
            fragment.stickyView.setY(0);
            fragment.moveHeader(1);
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Removing the callback before posting keeps a single pending scrollRunnable,
            // restarted at each idle.
            fragment.handler.removeCallbacks(fragment.scrollRunnable);
            fragment.handler.postDelayed(fragment.scrollRunnable, fragment.scrollDelay);
            if (fragment.listView.getFirstVisiblePosition() != 0) {
                fragment.stickyView.setY(0);
                fragment.moveHeader(1);
            } else {
                View view1 = fragment.listView.getChildAt(0);
                int sum = 0;
                if (view1 != null) {
                    sum = Math.abs(view1.getTop());
                }
                // Snaps only when the first row is partly scrolled into the header, not at exactly
                // 0 and not at a full header height or more.
                if (fragment.getActivity() != null && sum < ((HeaderActivity) fragment.getActivity()).getHeaderHeight() && sum != 0) {
                    int currentHeaderHeight = fragment.listView.getFirstVisiblePosition();
                    View v = fragment.listView.getChildAt(0);
                    int currentScrollOffset = (v == null) ? 0 : v.getTop();
                    // Compares the position and offset saved at touch start with the current ones;
                    // e.g. a start offset of -120 and a current one of -80 means the list moved
                    // back down, so it snaps to the top, otherwise to the header's bottom.
                    if (fragment.headerHeight < currentHeaderHeight || (fragment.headerHeight == currentHeaderHeight && fragment.scrollOffset < currentScrollOffset)) {
                        // Posting to the list runs the scroll after the current event is handled.
                        fragment.listView.post(new ScrollToTopRunnable(this));
                    } else {
                        fragment.listView.post(new ScrollToHeaderBottomRunnable(this));
                    }
                    fragment.scrollOffset = 0;
                }
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            View view1 = fragment.listView.getChildAt(0);
            // Saves the starting offset and first visible position, the latter in headerHeight,
            // for the snap decision once scrolling goes idle.
            fragment.scrollOffset = (view1 == null) ? 0 : view1.getTop();
            fragment.headerHeight = fragment.listView.getFirstVisiblePosition();
            fragment.handler.removeCallbacks(fragment.scrollRunnable);
            fragment.onHeaderClicked();
        }
    }
}
