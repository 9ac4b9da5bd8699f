/*
 * Click handler that scrolls whichever of the fragment's list or scroll view is visible back to
 * the top, checking the list first. The work is posted to that view's message queue, and nothing
 * happens when neither view is visible.
 */
package com.fenvetia.facetts.ui.ble;

import android.view.View;

/**
 * Scrolls the visible list or container back to the top.
 */
class ScrollToTopClickListener implements View.OnClickListener {
    final BleFragment fragment;

    ScrollToTopClickListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listView.getVisibility() == View.VISIBLE) {
            fragment.listView.post(new ScrollToTopRunnable(this));
        } else if (fragment.scrollView.getVisibility() == View.VISIBLE) {
            fragment.scrollView.post(new ResetScrollRunnable(this));
        }
    }
}
