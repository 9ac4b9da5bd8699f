/*
 * Runnable that the group-creation adapter posts to the main looper; it calls refreshList so the
 * data change reaches the list there.
 */
package com.fenvetia.facetts.ui.chatRooms;

class ChatRoomsRefreshRunnable implements Runnable {
    final ChatRoomsGroupCreationAdapter adapter;

    ChatRoomsRefreshRunnable(ChatRoomsGroupCreationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.refreshList();
    }
}
