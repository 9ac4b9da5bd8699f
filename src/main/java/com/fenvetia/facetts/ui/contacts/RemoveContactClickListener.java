/*
 * Sends the fid captured at selection time to the members fragment's activity listener through
 * onRemove; MembersDescStateListener installs this listener on the OK button.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

class RemoveContactClickListener implements View.OnClickListener {

    final MembersDescStateListener parent;
    final String fid;

    RemoveContactClickListener(MembersDescStateListener parent, String fid) {
        this.parent = parent;
        this.fid = fid;
    }

    @Override
    public void onClick(View view) {
        parent.fragment.activityListener.onRemove(fid);
    }
}
