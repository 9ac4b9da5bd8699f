/*
 * Acts on the leave dialog for one fid: item 0 deletes the conversation history stored for
 * activity.facettId and that fid, and item 1 closes the chat in the "message" fragment and then
 * the activity. Every choice ends by dismissing the dialog.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.messages.MessagesListFragment;

class ChatRoomsLeaveDialogListener implements DialogInterface.OnClickListener {
    private final ChatRoomsOthersActivity activity;
    private final String fid;

    ChatRoomsLeaveDialogListener(ChatRoomsOthersActivity activity, String fid) {
        this.activity = activity;
        this.fid = fid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            try {
                FlowController.getInstance().getDataAccess().removeConversationHistory(activity.facettId, fid);
            } catch (Throwable e) {
                // A failed removal is only logged; the dialog still closes and the user is not
                // told.
                Log.e(this.getClass().getName(), "" + e.getMessage(), e);
            }
        }
        else if (which == 1) {
            Fragment messageFragment = activity.getSupportFragmentManager().findFragmentByTag("message");
            // If no MessagesListFragment is tagged "message", nothing is closed and the activity
            // stays open.
            if (messageFragment != null && messageFragment instanceof MessagesListFragment) {
                ((MessagesListFragment) messageFragment).closeChat(false);
                activity.closeActivity();
            }
        }
        dialog.dismiss();
    }
}
