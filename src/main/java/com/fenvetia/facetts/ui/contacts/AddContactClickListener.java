/*
 * Forwards a tap on the add-friend button to the members fragment's activity listener, passing the
 * fid captured when the selection changed.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

class AddContactClickListener implements View.OnClickListener {

    final MembersDescStateListener parent;
    final String fid;

    AddContactClickListener(MembersDescStateListener parent, String fid) {
        this.parent = parent;
        this.fid = fid;
    }

    @Override
    public void onClick(View view) {
        parent.fragment.activityListener.onAdd(fid);
    }
}
