/*
 * Event listener that calls the fragment's refreshOnUiThread only while attached and only when the
 * first event argument equals the fragment's fid; events for another fid are ignored.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.util.Log;

import com.fenvetia.facetts.controller.EventListener;

class FragmentDataChangeListener implements EventListener {
    final ChatRoomsFragment fragment;
    FragmentDataChangeListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void onEvents(String... strings) {
        if ((fragment.getActivity() != null) && (strings.length > 0) && (fragment.fid != null) && (strings[0].equals(fragment.fid))) {
            Log.i("corwin", "datachange");
            fragment.refreshOnUiThread();
        }
    }
}
