/*
 * Handles a choice in the per-room dialog for the row at the stored position. It first closes any
 * open swipe menu, then acts on the chosen index, then dismisses the dialog.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.DialogInterface;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;

class ChatRoomDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final ChatRoomsFragment fragment;
    private final int position;
    ChatRoomDialogClickListener(ChatRoomsFragment chatroomsfragment, int i) {
        fragment = chatroomsfragment;
        position = i;
    }
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        fragment.listView.smoothCloseMenu();
        ChatRoom chatRoom = fragment.adapter.getItem(position);
        boolean isReference;
        switch (i) {
        default:
            break;
        // Index 0 clears the room's conversation history; any failure is logged and the dialog
        // still closes.
        case 0:
            try {
                FlowController.getInstance().getDataAccess().removeConversationHistory(fragment.fid, chatRoom.getGid());
            } catch (Throwable throwable) {
                Log.e(getClass().getName(), "" + throwable.getMessage(), throwable);
            }
            break;
        case 1:
            // A row of view type 1 counts as a reference, and that flag goes to handleRoomAction
            // with the room's editable flag and gid.
            isReference = fragment.adapter.getItemViewType(position) == 1 ? true : false;
            fragment.handleRoomAction(isReference, chatRoom.isEditable(), chatRoom.getGid());
            break;
        }
        dialoginterface.dismiss();
    }
}
