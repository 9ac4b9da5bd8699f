/*
 * Dispatches swipe button taps by index and by the row's view type. On type 2 rows, index 0 opens
 * group modification and index 1 shows the clear dialog; on other rows, index 0 shows the clear
 * dialog.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

class ChatRoomsSwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final ChatRoomsFragment fragment;

    ChatRoomsSwipeMenuItemClickListener(ChatRoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:// modify or delete
                // Each branch ends in its own break, so control never falls through into case 1.
                if (fragment.adapter.getItemViewType(position) == 2) {// modify
                    fragment.openGroupModification(position);
                    break;
                } else { // delete
                    fragment.showClearDialog(position);
                    break;
                }
            case 1:
                fragment.showClearDialog(position);
                break;
        }
        return false;
    }
}
