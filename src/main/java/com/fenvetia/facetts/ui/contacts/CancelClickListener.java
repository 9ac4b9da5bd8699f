/*
 * Handles the cancel button on the contact queries pager. For the fid stored in the fragment's
 * savedText, it cancels the pending request in the data access layer and then sends a negative
 * friending acknowledgement.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;
import android.view.View;

import com.fenvetia.facetts.controller.FlowController;

class CancelClickListener implements View.OnClickListener {

    final ContactQueriesFragment fragment;

    CancelClickListener(ContactQueriesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.i(getClass().getName(), "onCancelListener");

        String s = fragment.savedText;
        // This is skipped when no query is selected, and any failure is only logged.
        if (s != null && s.length() > 0) {

            try {
                FlowController.getInstance().getDataAccess().cancelRequest(fragment.facettId, s);
                fragment.sendFriendingAck(fragment.facettId, s, false);
            } catch (Throwable t) {
                Log.e(this.getClass().getName(), "" + t.getMessage(), t);
            }
        }
    }
}
