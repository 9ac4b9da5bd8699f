/*
 * Sizes a footer spacer under the contacts list after a layout pass, then restarts the fragment's
 * videos. It first detaches the fragment's listLayoutListener from the list view. The space to
 * fill is the HeaderActivity's top offset plus its toolbar height, minus the sticky view's
 * measured height. A list shorter than that gets a spacer covering the gap. A list that already
 * fills it has any earlier spacer collapsed to zero.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.HeaderActivity;

class ContactsLayoutListener implements View.OnLayoutChangeListener {
    private final ContactsFragment fragment;

    ContactsLayoutListener(final ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fragment.listView.removeOnLayoutChangeListener(fragment.listLayoutListener);
        if (fragment.getActivity() != null) {
            // Casts the hosting activity to HeaderActivity, so any other host type throws
            // ClassCastException here.
            int top2 = ((HeaderActivity) fragment.getActivity()).getTopOffset();
            // Example: top offset 100, toolbar 56 and sticky view 40 give maxSize 116.
            int maxSize = top2 + ((HeaderActivity) fragment.getActivity()).getToolbarHeight() - fragment.stickyView.getMeasuredHeight();

            // Grow the footer spacer so a short list still fills the visible area
            if (fragment.computeListHeight() < maxSize) {
                ViewGroup.LayoutParams lp = fragment.footerSpace.getLayoutParams();
                int totalHeight = fragment.computeListHeight();
                int itemQuery = 0;
                if(fragment.friendingHeader != null) {
                    itemQuery = (int)fragment.getResources().getDimension(R.dimen.popup_queries);
                }
                int itemCrossed = 0;
                if(fragment.crossedHeader != null) {
                    itemCrossed = (int)fragment.getResources().getDimension(R.dimen.popup_queries);

                }
                Log.i(ContactsFragment.TAG, "onLayoutChange maxSize=" + maxSize + " totalHeight=" + totalHeight
                        + " itemQuery=" + itemQuery + " itemCrossed=" + itemCrossed + " stickyViewSpacer.getMeasuredHeight()=" + fragment.stickyView.getMeasuredHeight());
                // The spacer takes what the list and one popup_queries height per present header
                // leave; e.g. maxSize 116, list 60 and both headers at 20 give 16.
                lp.height = maxSize - totalHeight - itemQuery - itemCrossed;
                Log.i(ContactsFragment.TAG, "onLayoutChange lp.height=" + lp.height);
                fragment.footerSpace.setLayoutParams(lp);
            } else if (fragment.footerSpace.getMeasuredHeight() > 0) {
                ViewGroup.LayoutParams lp = fragment.footerSpace.getLayoutParams();
                lp.height = 0;
                Log.i(ContactsFragment.TAG, "onLayoutChange lp.height=" + lp.height);
                fragment.footerSpace.setLayoutParams(lp);
            }

        }
        // Videos are stopped then started on each call, even when the fragment has no activity.
        fragment.stopVideos();
        fragment.startVideos();
    }
}
