/*
 * Scroll listener for the share choice fragment that stops videos while the user drags and
 * restarts them once scrolling has been idle for the fragment's delay.
 */
package com.fenvetia.facetts.ui.share;

import android.util.Log;
import android.widget.AbsListView;

class ShareScrollListener implements AbsListView.OnScrollListener
{
    final ShareMyFacettsChoiceFragment fragment;

    ShareScrollListener(ShareMyFacettsChoiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == SCROLL_STATE_IDLE)
        {
            // Clearing any pending task first means only the last idle event starts the videos,
            // after the full delay.
            fragment.handler.removeCallbacks(fragment.scrollStopTask);
            fragment.handler.postDelayed(fragment.scrollStopTask, fragment.scrollDelay);
        }
        else if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
        {
            Log.i("ContactsFragment", "onScroll stop all");
            // Cancels a pending restart so videos stay stopped while the finger drags; a fling
            // changes nothing here.
            fragment.handler.removeCallbacks(fragment.scrollStopTask);
            fragment.stopVideos();
        }
    }
}
