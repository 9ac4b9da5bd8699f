/*
 * Routes popup menu choices for the row whose index the fragment keeps in scrollY: R.id.one shows
 * the clear dialog and R.id.two opens group modification.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.facetts.messaging.R;

class ChatRoomMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ChatRoomsFragment fragment;
    ChatRoomMenuItemClickListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        item.getItemId();
        switch (item.getItemId()) {
        default:
            break;
        case R.id.one:
            // Each action is skipped when the adapter has no item at that index; the click is
            // reported as handled either way.
            if (fragment.adapter.getItem(fragment.scrollY) != null)
                fragment.showClearDialog(fragment.scrollY);
            break;
        case R.id.two:
            if (fragment.adapter.getItem(fragment.scrollY) != null)
                fragment.openGroupModification(fragment.scrollY);
            break;
        }
        return true;
    }
}
