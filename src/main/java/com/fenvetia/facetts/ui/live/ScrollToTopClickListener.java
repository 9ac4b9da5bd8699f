/*
 * Scrolls back to the top of whichever content view is visible, checking the live list first and
 * then the scroll view; if neither is visible, nothing happens. The work is posted to the view so
 * that it runs after any pending layout.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
    final LiveFragment fragment;

    ScrollToTopClickListener(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View view) {
        if (fragment.liveList.getVisibility() == View.VISIBLE) {
            fragment.liveList.post(new ScrollToTopTask(this));
        } else if (fragment.scrollView.getVisibility() == View.VISIBLE) {
            fragment.scrollView.post(new ResetHeaderTask(this));
        }
    }
}
