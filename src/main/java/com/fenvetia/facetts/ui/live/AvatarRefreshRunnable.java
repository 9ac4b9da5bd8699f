/*
 * Runnable that makes its LiveListAdapter refresh avatars each time it runs, on the thread that
 * runs it.
 */
package com.fenvetia.facetts.ui.live;

class AvatarRefreshRunnable implements Runnable {
    final LiveListAdapter adapter;

    AvatarRefreshRunnable(LiveListAdapter owner) {
        adapter = owner;
    }

    @Override
    public void run() {
        adapter.refreshAvatars();
    }
}
