/*
 * Hides the soft keyboard as soon as the user starts dragging the results list.
 */
package com.fenvetia.facetts.ui.discover;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener
{
    final PeeringSearchFragment fragment;

    SearchScrollListener(PeeringSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only the touch-scroll state counts; fling and idle changes leave the keyboard as it is.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
            fragment.hideKeyboard(view);
    }

    /**
     * Position updates need no handling, because only the state change above matters.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }
}
