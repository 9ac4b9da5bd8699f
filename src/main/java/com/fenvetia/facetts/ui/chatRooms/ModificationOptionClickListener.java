/*
 * Opens the fragment's picture dialog when the option control is tapped.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ModificationOptionClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationFragment fragment;

    ModificationOptionClickListener(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPictureDialog();
    }
}
