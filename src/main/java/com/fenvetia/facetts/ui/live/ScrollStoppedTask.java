package com.fenvetia.facetts.ui.live;

import android.util.Log;

/**
 * Runnable that logs and then asks the fragment to update its header state.
 */
class ScrollStoppedTask implements Runnable {
    final LiveFragment fragment;

    ScrollStoppedTask(LiveFragment owner) {
        this.fragment = owner;
    }

    public void run() {
        Log.i("ContactFragment", "onScrollStopped");
        fragment.updateHeaderState();
    }
}
