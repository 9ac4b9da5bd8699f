/*
 * Asks the fragment's listener to open the group modification screen for this fragment's groupId.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class StartActivityClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationFragment fragment;

    StartActivityClickListener(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.openScreen(fragment.groupId, ChatRoomsGroupModificationFragment.class);
    }
}
