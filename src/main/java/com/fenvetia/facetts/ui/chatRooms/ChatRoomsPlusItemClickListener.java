/*
 * Turns a tap on a contact row into a chat room selection. It fetches or creates the room for the
 * fragment's facettId and the contact's fid, then reports the room's getGid value to the listener
 * through onFidSelected.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;

class ChatRoomsPlusItemClickListener implements AdapterView.OnItemClickListener {
    private final ChatRoomsPlusFragment fragment;

    ChatRoomsPlusItemClickListener(ChatRoomsPlusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any failure, including one during room creation, is logged and no selection is reported.
        try {
            Facett contact = fragment.adapter.getItem(position);
            if (contact != null) {
                fragment.listener.onFidSelected(
                        FlowController.getInstance().getDataAccess().getOrCreateChatRoom(fragment.getRealm(),
                                fragment.facettId, contact.getFid()).getGid());
            }
        } catch (Throwable e) {
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
        }
    }
}
