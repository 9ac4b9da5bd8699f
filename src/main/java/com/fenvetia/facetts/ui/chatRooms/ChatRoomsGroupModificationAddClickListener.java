/*
 * Click handler that forwards a tap to the modification adapter's listener as onAddMember, reading
 * that listener at click time.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ChatRoomsGroupModificationAddClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationAdapter adapter;

    ChatRoomsGroupModificationAddClickListener(ChatRoomsGroupModificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onAddMember();
    }
}
