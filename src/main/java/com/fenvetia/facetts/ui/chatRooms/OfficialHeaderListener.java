/*
 * On any event and while attached, posts an OfficialHeaderUpdateTask to the UI thread; the event
 * arguments are ignored.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.controller.EventListener;

class OfficialHeaderListener implements EventListener {
    final ChatRoomsFragment fragment;
    OfficialHeaderListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void onEvents(String... strings) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new OfficialHeaderUpdateTask(this));
        }
    }
}
