/*
 * Swipe menu state callback for the chat list that logs opens and closes and, when a menu closes,
 * restarts the row's avatar.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.util.Log;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

class SwipeMenuStateListener implements SwipeMenuListView.OnMenuStateChangeListener {
    final ChatRoomsFragment fragment;
    SwipeMenuStateListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void onMenuClose(LinearLayout linearlayout, int i) {
        Log.i("ChatRoomsFragment", "onMenuClose");
        // The row's tag must be a ChatRoomsRowViewHolder with an avatar; null rows, other tags and
        // holders without an avatar are ignored.
        if ((linearlayout != null) && ((linearlayout.getTag() instanceof ChatRoomsRowViewHolder))) {
            ChatRoomsRowViewHolder avatarview = (ChatRoomsRowViewHolder)linearlayout.getTag();
            if (avatarview.avatar != null) {
                avatarview.avatar.start(ChatRoomsFragment.class);
                Log.i("ChatRoomsFragment", "swipe start bam");
            }
        }
    }
    @Override
    public void onMenuOpen(LinearLayout linearlayout, int i) {
        // Opening a menu only logs and changes nothing.
        Log.i("ChatRoomsFragment", "onMenuOpen");
    }
}
