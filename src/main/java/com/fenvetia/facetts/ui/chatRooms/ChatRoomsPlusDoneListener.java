/*
 * Turns a click into onCancel on the fragment's listener, so no selection is reported.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ChatRoomsPlusDoneListener implements View.OnClickListener {
    private final ChatRoomsPlusFragment fragment;

    ChatRoomsPlusDoneListener(ChatRoomsPlusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
    }
}
