/*
 * Click handler that forwards a tap straight to the fragment's listener as onCancel, reading that
 * listener at click time.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ChatRoomsGroupCreationCancelListener implements View.OnClickListener {
    final ChatRoomsGroupCreationFragment fragment;

    ChatRoomsGroupCreationCancelListener(ChatRoomsGroupCreationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
    }
}
