/*
 * Page-change listener for a ViewPager that reports each newly selected page position to the
 * header activity as the shown tab.
 */
package com.fenvetia.facetts.ui;

import android.support.v4.view.ViewPager;

class TabPageListener extends ViewPager.SimpleOnPageChangeListener {
    final HeaderActivity activity;

    TabPageListener(HeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.onTabShown(position);
    }
}
