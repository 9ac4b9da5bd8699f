/*
 * Click handler bound to one row that reports that row's position to the adapter's listener
 * through onRemoveMember.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ChatRoomsGroupModificationDeleteClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationAdapter adapter;
    /**
     * Captured at construction and never updated, so the listener always reports this value.
     */
    final int position;

    ChatRoomsGroupModificationDeleteClickListener(ChatRoomsGroupModificationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onRemoveMember(position);
    }
}
