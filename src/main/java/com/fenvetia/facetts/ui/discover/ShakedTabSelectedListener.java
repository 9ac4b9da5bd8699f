/*
 * Keeps the ViewPager in step with the TabLayout: selecting a tab moves the pager to the page at
 * that tab's position.
 */
package com.fenvetia.facetts.ui.discover;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

class ShakedTabSelectedListener implements TabLayout.OnTabSelectedListener {

    final ShakedActivity activity;
    final ViewPager pager;

    ShakedTabSelectedListener(ShakedActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
    }

    /**
     * Unselect and reselect take no action, so reselecting a tab leaves the pager on its current
     * page.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
