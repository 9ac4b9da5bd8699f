/*
 * Click handler that posts a ScrollTopTask through the scroll view's queue, so the scroll runs
 * later on the UI thread.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;

class ScrollTopClickListener implements View.OnClickListener {
    final DiscoverFragment fragment;

    ScrollTopClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scrollView.post(new ScrollTopTask(this));
    }
}
