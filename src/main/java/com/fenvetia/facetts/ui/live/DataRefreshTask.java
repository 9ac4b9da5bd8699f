/*
 * Runnable that logs and then rebuilds the owning fragment's list adapter from the fragment's
 * current Realm instance.
 */
package com.fenvetia.facetts.ui.live;

import android.util.Log;

class DataRefreshTask implements Runnable {

    final LiveFragment fragment;

    DataRefreshTask(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void run() {
        Log.i("LiveFragment", "DataListener");
        fragment.initializeAdapter(fragment.getRealm());

    }
}
