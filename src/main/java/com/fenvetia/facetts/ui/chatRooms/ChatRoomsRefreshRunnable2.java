/*
 * Wraps ChatRoomListAdapter.refreshList in a Runnable so the refresh can be posted or scheduled.
 */
package com.fenvetia.facetts.ui.chatRooms;

class ChatRoomsRefreshRunnable2 implements Runnable {
    private final ChatRoomListAdapter owner;

    ChatRoomsRefreshRunnable2(ChatRoomListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshList();
    }
}
