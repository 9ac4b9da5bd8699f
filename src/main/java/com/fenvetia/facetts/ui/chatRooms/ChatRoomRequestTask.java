/*
 * Runnable that removes the group chat with the stored group id under the fragment's fid through
 * the data access layer, logging any failure instead of throwing it.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

class ChatRoomRequestTask implements Runnable {
    final ChatRoomsFragment fragment;
    private final String groupId;
    ChatRoomRequestTask(ChatRoomsFragment chatroomsfragment, String s) {
        fragment = chatroomsfragment;
        groupId = s;
    }
    @Override
    public void run() {
        try {
            FlowController.getInstance().getDataAccess().removeConversationGroupChat(fragment.fid, groupId);
        } catch (Throwable throwable) {
            Log.e(getClass().getName(), "" + throwable.getMessage(), throwable);
        }
    }
}
