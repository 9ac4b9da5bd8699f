/*
 * Asks the fragment's listener to show the edit tools when the start control is tapped.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ModificationStartClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationFragment fragment;

    ModificationStartClickListener(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.showEditTools();
    }
}
