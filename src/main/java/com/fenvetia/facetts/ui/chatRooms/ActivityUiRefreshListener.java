/*
 * On any event, whatever its arguments, posts a HeaderRemoveTask to the UI thread so the header
 * row is removed there.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.controller.EventListener;

class ActivityUiRefreshListener implements EventListener {
    final ChatRoomsFragment fragment;
    ActivityUiRefreshListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void onEvents(String... strings) {
        // getActivity is null once the fragment is detached.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new HeaderRemoveTask(this));
        }
    }
}
