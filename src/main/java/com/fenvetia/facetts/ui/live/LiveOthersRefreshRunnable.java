/*
 * Re-runs the others fragment's onRealmReady with the realm it already holds, serving as a full
 * refresh.
 */
package com.fenvetia.facetts.ui.live;

class LiveOthersRefreshRunnable implements Runnable {
    final LiveOthersUpdateCallback callback;

    LiveOthersRefreshRunnable(LiveOthersUpdateCallback owner) {
        callback = owner;
    }

    @Override
    public void run() {
        callback.fragment.onRealmReady(callback.fragment.getRealm());
    }

}
