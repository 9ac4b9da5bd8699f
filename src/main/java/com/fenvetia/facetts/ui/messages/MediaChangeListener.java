/*
 * Refreshes the media grid for any incoming events, whatever their names, and skips the refresh
 * while the fragment's grid adapter is null.
 */
package com.fenvetia.facetts.ui.messages;

import com.fenvetia.facetts.controller.EventListener;

class MediaChangeListener implements EventListener {

    final SettingsMediasFragment fragment;

    MediaChangeListener(SettingsMediasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... events) {
        if (fragment.gridAdapter != null)
            fragment.gridAdapter.notifyDataSetChanged();
    }
}
