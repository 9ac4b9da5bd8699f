/*
 * Runnable that logs the fragment's fid and then has the fragment initialize its adapter from the
 * fragment's Realm.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.util.Log;

class AdapterInitTask implements Runnable {
    final ChatRoomsFragment fragment;
    AdapterInitTask(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void run() {
        Log.i("corwin", (new StringBuilder()).append("updateList initializeAdapter fid=").append(fragment.fid).toString());
        fragment.initializeAdapter(fragment.getRealm());
    }
}
