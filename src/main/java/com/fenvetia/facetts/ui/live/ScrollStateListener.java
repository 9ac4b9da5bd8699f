/*
 * Keeps the header in step with live list scrolling. While the first row is at the top, onScroll
 * moves headerRoll with that row and fades the tab cross state by how much of the header is still
 * visible. When a scroll settles, onScrollStateChanged reschedules the data refresh and, if the
 * header is left partly hidden, posts a task to snap it. lastScrollY records the first visible
 * position at touch start and is used to pick the snap direction.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;
import android.widget.AbsListView;

import com.fenvetia.facetts.ui.HeaderActivity;

class ScrollStateListener implements AbsListView.OnScrollListener {

    final LiveFragment fragment;

    ScrollStateListener(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int scrollY = 0;
        // The header only tracks the list while row 0 is on screen; deeper scrolls pin the cross
        // state at 1.
        if (fragment.liveList.getFirstVisiblePosition() == 0) {
            View c = fragment.liveList.getChildAt(0);

            if (c != null && fragment.getActivity() != null) {
                scrollY = c.getTop();
                // Visible header part: header 200, child y -50 gives realHeight 150, ratio 0.75
                // and cross state 0.25. A child scrolled past the header gives a negative value,
                // which is clamped to 0, so the state becomes 1.
                float realHeight = ((HeaderActivity) fragment.getActivity()).getHeaderHeight() - Math.abs(c.getY());
                float total = ((HeaderActivity) fragment.getActivity()).getHeaderHeight();
                float ratio = Math.max(0, realHeight) / total;
                fragment.setTabCrossState(1 - ratio);
            }

            // scrollY stays 0 when there is no child or no activity, which puts the header back at
            // the top.
            fragment.headerRoll.setY(scrollY);

        } else {
            fragment.setTabCrossState(1);

        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE) {
            // Removing the pending task before posting debounces the refresh, so several idle
            // states in a row lead to a single refresh after refreshDelay.
            fragment.handler.removeCallbacks(fragment.refreshTask);
            fragment.handler.postDelayed(fragment.refreshTask, fragment.refreshDelay);

            if (fragment.liveList.getFirstVisiblePosition() != 0) {
                //pas tout en haut
                fragment.setTabCrossState(1);
            } else {
                View c = fragment.liveList.getChildAt(0);
                int topMarg = 0;
                if (c != null) {
                    topMarg = Math.abs(c.getTop());
                }

                // Snaps only when the first row is partly shifted, strictly between 0 and the
                // header height; a fully shown or fully hidden header is left alone.
                if (fragment.getActivity() != null && topMarg < ((HeaderActivity) fragment.getActivity()).getHeaderHeight() && topMarg != 0) { //que si j'ai une marge  c.getTop je remets en place
                    int position = fragment.liveList.getFirstVisiblePosition();

                    // This branch only runs with first visible position 0, so the up task is
                    // chosen whenever the gesture began with a later row first.
                    if (fragment.lastScrollY > position) {
                        //on remonte
                        fragment.liveList.post(new ScrollUpTask(this));
                    } else {
                        //on descend
                        fragment.liveList.post(new ScrollDownTask(this));

                    }
                }
            }

        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // Recorded at touch start so the idle handler can compare where the gesture began.
            fragment.lastScrollY = fragment.liveList.getFirstVisiblePosition();

            fragment.requestHeaderRefresh();

        }
    }


}
