/*
 * Runnable that, when run, calls refresh on the adapter it was built with.
 */
package com.fenvetia.facetts.ui.discover;

class AdapterRefreshTask implements Runnable {

    final RadarListAdapter adapter;

    AdapterRefreshTask(RadarListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.refresh();
    }
}
