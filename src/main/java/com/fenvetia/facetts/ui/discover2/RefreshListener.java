/*
 * Controller event listener that reloads the fragment's data on any event, ignoring the event
 * arguments.
 */
package com.fenvetia.facetts.ui.discover2;

import com.fenvetia.facetts.controller.EventListener;

class RefreshListener implements EventListener {
    final DiscoverFragment fragment;

    RefreshListener(DiscoverFragment refreshListener) {
        this.fragment = refreshListener;
    }

    @Override
    public void onEvents(String... args) {
        fragment.refreshData();
    }
}
