/*
 * Delayed task posted by ScrollStateListener after the list goes idle, which tells the network
 * members fragment it is shown again.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;

class ScrollStoppedRunnable implements Runnable {

    final NetworkMembersFragment fragment;

    ScrollStoppedRunnable(NetworkMembersFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Log.i("ContactFragment","onScrollStopped");
        fragment.onFragmentShown();
    }
}
