/*
 * Swipe listener for the conversation list. It logs the start and end of each swipe, and when a
 * swipe starts it stops the Realm avatar of the swiped row.
 */
package com.fenvetia.facetts.ui.ble;

import android.util.Log;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Clears re-usable user avatars when a swipe starts.
 */
class SwipeListener implements SwipeMenuListView.OnSwipeListener {
    final BleFragment fragment;

    SwipeListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeEnd(LinearLayout avatar, int position) {
        Log.i(getClass().getSimpleName(), "onSwipeEnd");
    }

    @Override
    public void onSwipeStart(LinearLayout avatar, int position) {
        Log.i(getClass().getSimpleName(), "onSwipeStartm");
        // ConversationAdapter stores the row holder in the layout's tag. The instanceof check
        // skips null tags and any other tag type.
        if (avatar != null && avatar.getTag() instanceof ConversationViewHolder) {
            ConversationViewHolder holder = (ConversationViewHolder) avatar.getTag();

            if (holder.realmAvatar != null) {
                // Uses the same ConversationAdapter class key that the adapter passes when it
                // hides this avatar.
                holder.realmAvatar.stop(ConversationAdapter.class);
            }
        }
    }
}
