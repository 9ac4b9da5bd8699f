/*
 * Resets the snap pool. It clears the keys and resets the surface of every waiting and active
 * player. Active players are also detached and stopped. Both lists are emptied and ids restart at
 * 0.
 */
package com.fenvetia.facetts.ui.common;

import android.util.Log;

class SnapPoolClearTask implements Runnable {

    final SnapPool pool;

    SnapPoolClearTask(SnapPool pool) {
        this.pool = pool;
    }

    @Override
    public void run() {
        // log message
        Log.i("MediaPlayerSnapPool", "removeAllVideos");

        pool.keys.clear();

        for (SnapPlayer element : pool.waitingList) {
            element.getSurface().reset();
        }
        pool.waitingList.clear();

        for (SnapPlayer element : pool.activeList) {
            element.setCallback(null);
            element.stop();
            // Surfaces are reset after stop, so each surface is reset once its player has been
            // stopped.
            element.getSurface().reset();
        }
        pool.activeList.clear();
        // Active players were detached above, so reused ids cannot be matched by an old callback
        // from this pool's players.
        pool.nextId = 0;
    }
}
