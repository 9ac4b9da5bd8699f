/*
 * Keeps the chat list stacked at the bottom only while the user is at its end: touch scrolling
 * unstacks it, and coming to rest on the last item restacks it.
 */
package com.fenvetia.facetts.ui.ble;

import android.widget.AbsListView;

class ChatScrollListener implements AbsListView.OnScrollListener {

    final MessagesBleActivity activity;

    ChatScrollListener(final MessagesBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is idle and 1 is touch scrolling, while fling leaves the setting alone; for
        // example, with 20 items, resting with last visible position 19 restacks.
        if (scrollState == 0) {
            if (activity.messageList.getLastVisiblePosition() == activity.adapter.getCount() - 1) {
                activity.messageList.setStackOnBottom(true);
            }
        } else if (scrollState == 1) {
            activity.messageList.setStackOnBottom(false);
        }
    }
}
