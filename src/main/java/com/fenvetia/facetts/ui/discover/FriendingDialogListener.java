/*
 * Handles the friending dialog's answer for a ShowFriendingDialogTask, reaching the radar fragment
 * through the task's parent. Cancel forwards onConfirm to the fragment's listener. Confirm gets or
 * creates the chat room between the fragment's facett id and the task's fid, then opens it in
 * message mode in place of the current activity.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.Intent;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;
import com.fenvetia.facetts.ui.dialog.FriendingQRListener;

class FriendingDialogListener implements FriendingQRListener {

    final ShowFriendingDialogTask task;

    FriendingDialogListener(ShowFriendingDialogTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        // Cancel calls onConfirm on the fragment listener, not onDismiss.
        task.parent.fragment.listener.onConfirm();
    }

    @Override
    public void onConfirm() {
        try {
            ChatRoom chatRoom = FlowController.getInstance().getDataAccess()
                    .getOrCreateChatRoom(task.parent.fragment.getRealm(), task.parent.fragment.facettId, task.fid);
            Intent intent = new Intent(task.parent.fragment.getActivity(), ChatRoomsOthersActivity.class);
            intent.putExtra("fid", task.parent.fragment.facettId);
            intent.putExtra("gid", chatRoom.getGid());
            intent.putExtra("mode_open", "message");
            task.parent.fragment.startActivity(intent);
            // Finishing the current activity removes it from the back stack, so back does not
            // return here. The slide animation is applied after the finish call.
            task.parent.fragment.getActivity().finish();
            task.parent.fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }
}
