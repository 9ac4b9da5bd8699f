/*
 * Row-tap handler for the member picker that toggles the tapped member and then asks the adapter
 * to refresh.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;
import android.widget.AdapterView;

class ChatRoomsGroupCreationItemClickListener implements AdapterView.OnItemClickListener {
    final ChatRoomsGroupCreationFragment fragment;

    ChatRoomsGroupCreationItemClickListener(ChatRoomsGroupCreationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is the header, so position 3 maps to adapter item 2, and taps on the
        // header are ignored.
        if (position > 0) {// skip the header row
            fragment.adapter.toggleSelection(position - 1);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
