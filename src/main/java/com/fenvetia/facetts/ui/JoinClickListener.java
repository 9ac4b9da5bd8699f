/*
 * Handles the join button. Both buttons are detached first. A network entry then asks for
 * confirmation through a FacettsDialog whose JoinDialogCallback either sends the request or
 * restores the buttons. Any other entry sends the friending request at once.
 */
package com.fenvetia.facetts.ui;

import android.os.Bundle;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class JoinClickListener implements View.OnClickListener {
    final GenericDescriptionActivity activity;

    JoinClickListener(GenericDescriptionActivity gda) {
        activity = gda;
    }

    @Override
    public void onClick(View v2) {
        // The buttons stay detached until JoinDialogCallback.onCancel reattaches them; on the
        // direct path they stay off.
        activity.okButton.setOnClickListener(null);

        activity.cancelButton.setOnClickListener(null);

        if (activity.isNetwork) {
            FacettsDialog ft = new FacettsDialog();

            Bundle b = new Bundle();
            b.putString("title", activity.getResources().getString(R.string.join_popup_title));
            b.putString("content", activity.getResources().getString(R.string.join_popup_content));

            ft.setArguments(b);

            ft.setListener(new JoinDialogCallback(this, ft));

            ft.showIn(activity.getFragmentManager());
        } else {
            activity.sendFriendingRequest();
        }
    }
}
