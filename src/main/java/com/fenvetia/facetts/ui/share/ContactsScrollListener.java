/*
 * Stops video playback while the user drags the contacts list and restarts it once the list has
 * been idle for the fragment's scrollDelay. The fragment's handler and scrollStopTask are shared
 * with the fragment, so each event can cancel or replace the one pending restart.
 */
package com.fenvetia.facetts.ui.share;

import android.util.Log;
import android.widget.AbsListView;

class ContactsScrollListener implements AbsListView.OnScrollListener {

    final ShareContactsChoiceFragment fragment;

    ContactsScrollListener(ShareContactsChoiceFragment shareFragment) {
        fragment = shareFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Removing before posting keeps at most one restart pending, so repeated idle events only
        // push the restart further back.
        if ( scrollState == SCROLL_STATE_IDLE ) {
            fragment.handler.removeCallbacks(fragment.scrollStopTask);
            fragment.handler.postDelayed(fragment.scrollStopTask, fragment.scrollDelay);
        }
        //if the user starts scrolling, stop loading
        else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            Log.i("ContactsFragment", "onScroll stop all");
            // A drag cancels any pending restart so videos do not start while the finger is on the
            // list.
            fragment.handler.removeCallbacks(fragment.scrollStopTask);
            fragment.stopVideos();

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
