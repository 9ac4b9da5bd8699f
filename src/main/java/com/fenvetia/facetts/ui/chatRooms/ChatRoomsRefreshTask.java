/*
 * Runnable wrapper that calls the fragment's onScrollChanged when run.
 */
package com.fenvetia.facetts.ui.chatRooms;

class ChatRoomsRefreshTask implements Runnable {
    final ChatRoomsFragment fragment;
    ChatRoomsRefreshTask(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void run() {
        fragment.onScrollChanged();
    }
}
