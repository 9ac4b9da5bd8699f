/*
 * Turns a tap on a row of the add-members list into a change of selection in the fragment's
 * adapter, then redraws the list.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;
import android.widget.AdapterView;

class AddFragmentItemClickListener implements AdapterView.OnItemClickListener {
    final ChatRoomsGroupModificationAddFragment fragment;

    AddFragmentItemClickListener(ChatRoomsGroupModificationAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and each later position maps to the adapter index one lower;
        // tapping position 3, for example, toggles index 2.
        if (position > 0) {
            fragment.adapter.toggleSelection(position - 1);
            // Redraw so the row shows its new selected state.
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
