/*
 * Sends a tap on the add-members screen's confirm control to the fragment's listener as onCancel,
 * so the picker closes without passing on any selection.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class AddFragmentConfirmClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationAddFragment fragment;

    AddFragmentConfirmClickListener(ChatRoomsGroupModificationAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
    }
}
