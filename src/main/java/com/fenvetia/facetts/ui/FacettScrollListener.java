/*
 * Pauses grid video playback while the user drags the list and resumes it once scrolling settles,
 * by calling stopVideos and resumeVideos on the shared MyFacetts.
 */
package com.fenvetia.facetts.ui;

import android.util.Log;
import android.widget.AbsListView;

class FacettScrollListener implements AbsListView.OnScrollListener {

    final MyFacetts facetts;

    FacettScrollListener(MyFacetts facetts) {
        this.facetts = facetts;
    }

    /*
     * Stop playback while the user scrolls, resume it once the list is idle.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // SCROLL_STATE_FLING matches neither branch, so playback stays stopped from the preceding
        // touch scroll until the list turns idle.
        if (scrollState == SCROLL_STATE_IDLE) {
            facetts.resumeVideos();
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            Log.i("MyFacetts","onScroll stop all");
            facetts.stopVideos();
        }
    }

    /**
     * Only scroll state changes matter here; positions are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
