/*
 * UI-thread task that redraws the search results list. It skips the refresh when no discover
 * adapter is set, as after an empty search.
 */
package com.fenvetia.facetts.ui.discover2;

class ListRefreshTask implements Runnable {
    final DiscoverRefreshListener listener;

    ListRefreshTask(DiscoverRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.fragment.discoverAdapter != null) {
            listener.fragment.discoverAdapter.notifyDataSetChanged();
        }
    }
}
