/*
 * Handles the accept button on the contact queries pager. When the fragment holds a selected fid
 * in savedText, it marks that request as ACK_SENT through the data access layer and then sends a
 * positive friending acknowledgement.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;
import android.view.View;

import com.fenvetia.facetts.common.ContactRequestStatus;
import com.fenvetia.facetts.controller.FlowController;

class AcceptClickListener implements View.OnClickListener {

    final ContactQueriesFragment fragment;

    AcceptClickListener(ContactQueriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.i(getClass().getName(), "onOkListener");

        String s = fragment.savedText;
        // Nothing happens until a selection has been recorded, and any failure is only logged.
        if (s != null && s.length() > 0) {
            try {
                FlowController.getInstance().getDataAccess().updateFacettFriendingStatus(fragment.facettId, s, ContactRequestStatus.ACK_SENT);
                fragment.sendFriendingAck(fragment.facettId, s, true);
            } catch (Throwable t) {
                Log.e(this.getClass().getName(), "" + t.getMessage(), t);
            }
        }
    }
}
