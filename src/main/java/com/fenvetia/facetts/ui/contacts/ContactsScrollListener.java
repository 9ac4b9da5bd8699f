/*
 * Ties the contacts list's scrolling to the fragment's collapsing header. While the first list row
 * is on screen and no search is active, onScroll moves the sticky view and roll layout with the
 * first row and reports header progress. Otherwise it pins the sticky view at 0. When scrolling
 * goes idle it reschedules scrollStopRunnable. If the header is then only partly hidden, it snaps
 * the list to the top or to the header, based on where the touch scroll began, as recorded in
 * topOffset and bottomOffset.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;
import android.widget.AbsListView;

import com.fenvetia.facetts.ui.HeaderActivity;

class ContactsScrollListener implements AbsListView.OnScrollListener {
    final ContactsFragment fragment;

    ContactsScrollListener(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.listView.getFirstVisiblePosition() == 0 && ! fragment.searchActive && fragment.getActivity() != null) {
            View firstChild = fragment.listView.getChildAt(0);

            int offset = 0;
            if (firstChild != null) {
                offset = firstChild.getTop();
                // Progress is the share of the header hidden so far, from 0 to 1. With a header
                // 200 high and the first child at y -50, the transition is 150, prog is 0.75 and
                // updateHeaderPosition gets 0.25; past the header height it is clamped to 0, so 1
                // is passed.
                float headerTransitionY = ((HeaderActivity)fragment.getActivity()).getHeaderHeight()-Math.abs(firstChild.getY());

                float prog = Math.max(0,headerTransitionY)/((HeaderActivity)fragment.getActivity()).getHeaderHeight();
                fragment.updateHeaderPosition(1-prog);
            }

            int minHeaderTranslation = fragment.stickyPlaceholder.getTop();
            // The sticky view follows the placeholder's top shifted by the scroll offset, but
            // never goes above 0.
            fragment.stickyView.setY(Math.max(0, minHeaderTranslation + offset));
            fragment.rollLayout.setY(offset);

        } else if (fragment.stickyView.getY() != 0 && ! fragment.searchActive) {
            fragment.stickyView.setY(0);
            fragment.updateHeaderPosition(1);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            fragment.handler.removeCallbacks(fragment.scrollStopRunnable);
            // Removing before posting keeps only one pending stop callback, so it runs
            // scrollStopDelay after the latest idle state.
            fragment.handler.postDelayed(fragment.scrollStopRunnable, fragment.scrollStopDelay);
            if(fragment.listView.getFirstVisiblePosition() !=0 && ! fragment.searchActive){
                fragment.stickyView.setY(0);
                fragment.globalHeaderLayout.setAlpha(1);
            }else if(!fragment.searchActive){
                int headerTest=0;
                View firstChild = fragment.listView.getChildAt(0);
                if (firstChild != null) {
                    headerTest=Math.abs(firstChild.getTop());
                }
                // Snaps only when the first row is partly scrolled, by less than the header
                // height.
                if(fragment.getActivity()!=null && headerTest < ((HeaderActivity)fragment.getActivity()).getHeaderHeight() && headerTest!=0){
                    int i = fragment.listView.getFirstVisiblePosition();
                    View v = fragment.listView.getChildAt(0);
                    int j = (v == null) ? 0 : v.getTop();
                    // snap back to the top or onto the header depending on where the touch scroll started
                    if ((i > fragment.topOffset) || ((i == fragment.topOffset) && (j > fragment.bottomOffset))) {
                        fragment.listView.post(new ContactsScrollToTopRunnable(this));
                    } else {
                        fragment.listView.post(new ContactsScrollToHeaderRunnable(this));
                    }
                    fragment.bottomOffset=0;
                }
            }
        }else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            View v = fragment.listView.getChildAt(0);
            // Records where the drag began, for choosing the snap direction at idle, and cancels
            // the pending stop callback while dragging.
            fragment.bottomOffset = (v == null) ? 0 : v.getTop();
            fragment.topOffset = fragment.listView.getFirstVisiblePosition();
            fragment.handler.removeCallbacks(fragment.scrollStopRunnable);
            fragment.pauseAndNotify();
        }
    }

}
