/*
 * Click handler that passes the adapter's selected fids to the fragment's listener, but only when
 * at least one fid is selected; with an empty selection a tap does nothing.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ChatRoomsGroupCreationDoneListener implements View.OnClickListener {
    final ChatRoomsGroupCreationFragment fragment;

    ChatRoomsGroupCreationDoneListener(ChatRoomsGroupCreationFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        if (fragment.adapter.getSelectedFids().size() > 0) {
            fragment.listener.onMembersSelected(fragment.adapter.getSelectedFids());
        }
    }
}
