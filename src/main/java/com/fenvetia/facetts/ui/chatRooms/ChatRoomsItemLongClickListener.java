/*
 * Long-press handler that maps the list position to an adapter index and stores it in
 * fragment.scrollY. It then shows a popup menu chosen by the row's view type and wired to
 * fragment.menuItemClickListener.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.facetts.messaging.R;

class ChatRoomsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatRoomsFragment fragment;

    ChatRoomsItemLongClickListener(ChatRoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same offsets as taps: one row before the items, plus one more when
        // headerAdapter is set. Header rows therefore give a negative index and return false with
        // no menu.
        int itemPos = position - 1;
        if (fragment.headerAdapter != null) {
            itemPos -= 1;
        }
        if (itemPos >= 0 && fragment.getActivity() != null) {
            fragment.scrollY = itemPos;
            // View type 2 gets the modification menu; every other type gets the plain chat room
            // menu.
            if (fragment.adapter.getItemViewType(fragment.scrollY) == 2) {
                PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_chatroom_modif, popup.getMenu());
                popup.setOnMenuItemClickListener(fragment.menuItemClickListener);
                popup.show();
            } else {
                PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_chatroom, popup.getMenu());
                popup.setOnMenuItemClickListener(fragment.menuItemClickListener);
                popup.show();
            }
            return true;
        }
        return false;
    }
}
