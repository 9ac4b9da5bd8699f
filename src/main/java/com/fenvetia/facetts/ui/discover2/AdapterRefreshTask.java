/*
 * UI-thread task posted by DiscoverDataListener that redraws the fragment's event adapter.
 */
package com.fenvetia.facetts.ui.discover2;

class AdapterRefreshTask implements Runnable {
    final DiscoverDataListener listener;

    AdapterRefreshTask(DiscoverDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The adapter is checked here, on the UI thread, because the listener posts this task
        // without checking it.
        if (listener.fragment.eventAdapter != null) {
            listener.fragment.eventAdapter.notifyDataSetChanged();
        }
    }
}
