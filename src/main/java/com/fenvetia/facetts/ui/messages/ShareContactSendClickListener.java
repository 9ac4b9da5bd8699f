/*
 * Sends each picked contact into the current chat. For each fid it stores a contact message and,
 * when that call returns a key, starts a FriendingForwardTask with the friend id, group id, fid
 * and key. The screen closes after the loop; with nothing picked, the tap does nothing.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingForwardTask;

import java.util.ArrayList;

class ShareContactSendClickListener implements View.OnClickListener {

    final ShareContactFragment fragment;

    ShareContactSendClickListener(ShareContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ArrayList fids = fragment.contactAdapter.getSelectedFids();
        if (fids.size() > 0) {
            for (Object sid : fids) {
                // Each fid is handled in its own try, so an exception skips only that contact and
                // the loop continues.
                try {
                    String sharedKey = FlowController.getInstance().getDataAccess().addContactMessage(fragment.friendId, fragment.chatId, (String) sid);

                    // No forward task starts for a fid whose addContactMessage returned null.
                    if (sharedKey != null) {
                        new FriendingForwardTask(new ForwardTaskCallback(this)).execute(fragment.friendId, fragment.groupId, (String) sid, sharedKey);
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
            fragment.finishListener.onCancel();
        }
    }
}
