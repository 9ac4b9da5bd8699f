/*
 * Drives the collapsing header from the fragment's list scroll. Scroll events turn the first row's
 * position into a progress value, where 0 means the header is fully shown and 1 means it is
 * hidden, and move the header roll view to match. Once scrolling stops, a header left part-way is
 * snapped open or closed with smooth scrolls. Touch scrolling cancels the pending reset and pauses
 * media. Both paths cast the hosting activity to HeaderActivity.
 */
package com.fenvetia.facetts.ui.ble;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;

import com.fenvetia.facetts.ui.HeaderActivity;

/**
 * Scroll listener that applies header offsets.
 */
class HeaderScrollListener implements AbsListView.OnScrollListener {

    final BleFragment fragment;

    HeaderScrollListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Only adjust the header when at the top of the list
        if (fragment.listView.getFirstVisiblePosition() == 0) {
            // The default of 0 puts the header roll back at y 0 when there is no first child or no
            // activity.
            float cutoff = 0f;
            View header = fragment.listView.getChildAt(0);

            if (header != null && fragment.getActivity() != null) {
                cutoff = header.getTop();
                float cutoffAbs = Math.abs(header.getY());
                float headerHeight = ((HeaderActivity) fragment.getActivity()).getHeaderHeight();
                // The value is the fraction of the header still visible. For example, a height of
                // 200 with y at -50 gives 150/200 = 0.75, so progress is 0.25; scrolling past the
                // full height clamps the value to 0, giving progress 1.
                float value = Math.max(0, headerHeight - cutoffAbs) / headerHeight;
                fragment.applyScrollProgress(1f - value);
            }

            fragment.headerRoll.setY(cutoff);
        } else {
            // Once row 0 has scrolled off, the header is held fully hidden.
            fragment.applyScrollProgress(1f);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        FragmentActivity activity = fragment.getActivity();

        if (scrollState == SCROLL_STATE_IDLE) {
            // The reset runnable is removed before it is posted again, so only one delayed reset
            // is ever pending.
            fragment.handler.removeCallbacks(fragment.resetRunnable);
            fragment.handler.postDelayed(fragment.resetRunnable, fragment.resetDelay);

            // If the list is not scrolled to top, make sure our header is hidden
            if (fragment.listView.getFirstVisiblePosition() != 0) {
                fragment.applyScrollProgress(1f);
            } else {
                int cutoff = 0;
                View header = fragment.listView.getChildAt(0);

                if (header != null) {
                    cutoff = Math.abs(header.getTop());
                }

                // If the header is partly visible, snap it fully open or closed
                if (activity != null && cutoff < ((HeaderActivity) activity).getHeaderHeight() && cutoff != 0) {
                    int firstVisible = fragment.listView.getFirstVisiblePosition();

                    // Because this branch requires the first visible position to be 0, the test is
                    // true when the touch began with a later row on top; the header then opens.
                    // Otherwise it closes to row 1.
                    if (fragment.scrollPosition > firstVisible) {
                        fragment.listView.post(new SmoothScrollTopRunnable(this));
                    } else {
                        fragment.listView.post(new SmoothScrollFirstRunnable(this));
                    }
                }
            }
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // The first visible row at touch start is recorded so the snap direction can be chosen
            // later.
            fragment.scrollPosition = fragment.listView.getFirstVisiblePosition();

            fragment.handler.removeCallbacks(fragment.resetRunnable);
            fragment.pauseMedia();
        }
    }
}
