/*
 * Event listener that reloads the fragment's live list on any event and ignores the event names it
 * is passed.
 */
package com.fenvetia.facetts.ui.live;

import com.fenvetia.facetts.controller.EventListener;

class RefreshListener implements EventListener {
    final LiveFragment fragment;

    RefreshListener(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onEvents(String... events) {
        fragment.refreshLives();
    }
}
