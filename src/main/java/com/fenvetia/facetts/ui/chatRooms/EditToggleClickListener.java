/*
 * Gives one button two roles, decided by the fragment's editing flag.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class EditToggleClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationFragment fragment;

    EditToggleClickListener(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When not editing, this only asks for the edit tools; the flag is not changed here.
        if(!fragment.editing) {
            fragment.listener.showEditTools();
        } else {
            // When editing, it starts photo picking and clears the flag, so the next tap shows the
            // edit tools again.
            fragment.listener.pickPhoto();
            fragment.editing = false;
        }
    }
}
