/*
 * Swipe handler for the chat room list that logs the start and end of each swipe. On start, it
 * stops the swiped row's avatar when the row's tag holds a ChatRoomsRowViewHolder.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.util.Log;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

class ChatRoomsSwipeListener implements SwipeMenuListView.OnSwipeListener {
    final ChatRoomsFragment fragment;

    ChatRoomsSwipeListener(ChatRoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeEnd(LinearLayout layout, int position) { Log.i("ChatRoomsFragment", "onSwipeEnd"); }

    @Override
    public void onSwipeStart(LinearLayout layout, int position) {
        Log.i("ChatRoomsFragment", "onSwipeStartm");
        // Null layouts and tags of any other type are skipped, so only rows built with that holder
        // are touched.
        if (layout == null) {
            return;
        }
        if (layout.getTag() instanceof ChatRoomsRowViewHolder) {
            ChatRoomsRowViewHolder holder = (ChatRoomsRowViewHolder) layout.getTag();
            if (holder.avatar != null) {
                holder.avatar.stop(ChatRoomsFragment.class);
            }
        }
    }
}
