/*
 * Shows a popup menu on long press of a live row: rooms whose owner equals the fragment's
 * communityId get the own-item menu, and other rooms get the others menu. The chosen index is
 * stored in fragment.selectedPosition so the menu listeners can read it after a menu item is
 * clicked.
 */
package com.fenvetia.facetts.ui.live;

import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.facetts.messaging.R;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final LiveFragment fragment;

    ItemLongClickListener(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Same one-row shift as on tap; the leading row becomes -1 and falls through to the false
        // branch.
        position = position - 1;
        if (position >= 0
                && fragment.adapter.getItem(position) != null
                && fragment.adapter.getItem(position).getOwner() != null
                && fragment.adapter.getItem(position).getOwner().equals(fragment.communityId)) {
            // Must be set before the popup shows, because OwnItemMenuListener and
            // OtherItemMenuListener read it only when a menu item is clicked.
            fragment.selectedPosition = position;

            PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_menu_live, popup.getMenu());


            popup.setOnMenuItemClickListener(fragment.popupMenuListener);
            popup.show();

        } else if (position >= 0
                && fragment.adapter.getItem(position) != null) {

            fragment.selectedPosition = position;

            PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_menu_live_others, popup.getMenu());

            popup.setOnMenuItemClickListener(fragment.menuItemListener);
            popup.show();

        } else {
            // Returning false leaves the long press unconsumed, so the list can handle it as an
            // ordinary press.
            return false;
        }
        return true;
    }
}
