/*
 * Sends a tap on the invite control to the fragment's listener as a request to save the group
 * changes.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ModificationInviteClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationFragment fragment;

    ModificationInviteClickListener(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.saveChanges();
    }
}
