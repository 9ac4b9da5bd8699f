/*
 * Runnable that calls the fragment's refreshMedias when run, so the reload can be posted for later
 * execution.
 */
package com.fenvetia.facetts.ui.messages;

class MediasRefreshRunnable implements Runnable {

    final SettingsMediasFragment fragment;

    MediasRefreshRunnable(SettingsMediasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshMedias();
    }
}
