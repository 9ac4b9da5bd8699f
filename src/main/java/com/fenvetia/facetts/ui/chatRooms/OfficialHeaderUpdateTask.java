/*
 * Runnable that, once a chat room flagged official exists, adds one official header view to the
 * fragment's list and refreshes it with the contact count and that room's last message timestamp.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.model.ChatRoom;

class OfficialHeaderUpdateTask implements Runnable {
    final OfficialHeaderListener listener;
    OfficialHeaderUpdateTask(OfficialHeaderListener headerListener) {
        listener = headerListener;
    }
    @Override
    public void run() {
        ChatRoomsFragment fragment = listener.fragment;
        // The null check on headerAdapter keeps later runs from adding a second header view.
        if ((fragment.headerAdapter == null) && (fragment.chatRoom != null) && (fragment.chatRoom.getChatRooms().where().equalTo("official", true).count() > 0L)) {
            fragment.headerAdapter = new OfficialListItemView(fragment.getActivity());
            fragment.listView.addHeaderView(fragment.headerAdapter);
        }
        if (fragment.headerAdapter != null) {
            ChatRoom chatrom = (ChatRoom)fragment.chatRoom.getChatRooms().where().equalTo("official", true).findFirst();
            // The official room may be gone since the header was created, so the bind is skipped
            // then.
            if (chatrom != null) {
                fragment.headerAdapter.bind(fragment.chatRoom.getContacts().size(), chatrom.getLastMessageTimestamp());
            }
        }
    }
}
