/*
 * Promotes at most one waiting snap player per run, and only when fewer than three are active.
 */
package com.fenvetia.facetts.ui.common;

import android.util.Log;

class SnapPoolLoadWaitingTask implements Runnable {

    final SnapPool pool;

    SnapPoolLoadWaitingTask(SnapPool pool) {
        this.pool = pool;
    }

    @Override
    public void run() {
        // at most three players run at once
        if (pool.activeList.size() < 3) {
            // log message
            Log.i("MediaPlayerSnapPool", "loadWaitingList");

            if (pool.waitingList.size() > 0) {
                SnapPlayer player = pool.waitingList.get(0);
                pool.waitingList.remove(0);
                // Here the key is the url alone; a player whose url was removed while it waited is
                // discarded instead of started.
                if (pool.keys.contains(player.getUrl())) {
                    pool.activeList.add(player);
                    // The callback is set before the texture view is created, so completions and
                    // errors reach the pool listener.
                    player.setCallback(pool.listener);
                    player.createTextureView();
                }
            }
        }
    }
}
