/*
 * A Runnable that logs one line and then has the given fragment rebuild its adapter from the value
 * of its getRealm method.
 */
package com.fenvetia.facetts.ui.discover2;

import android.util.Log;

class DataRefreshRunnable implements Runnable {
    final DiscoverFragment discover;

    DataRefreshRunnable(DiscoverFragment discover) {
        this.discover = discover;
    }

    @Override
    public void run() {
        Log.i("LiveFragment", "DataListener");
        discover.initializeAdapter(discover.getRealm());
    }
}
