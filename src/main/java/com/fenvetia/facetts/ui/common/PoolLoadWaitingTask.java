/*
 * Promotes at most one waiting player per run. When fewer than three players are active, the head
 * of the waiting queue is taken off. If its key is still present, it becomes active, gets the pool
 * listener and starts by creating its texture view.
 */
package com.fenvetia.facetts.ui.common;

class PoolLoadWaitingTask implements Runnable {

    final com.fenvetia.facetts.ui.common.MediaPlayerPool pool;

    PoolLoadWaitingTask(com.fenvetia.facetts.ui.common.MediaPlayerPool pool) {
        this.pool = pool;
    }

    @Override
    public void run() {
        // at most three players run at once
        if (pool.activeList.size() < 3) {
            if (pool.waitingList.size() > 0) {
                com.fenvetia.facetts.ui.common.VideoPlayer player = pool.waitingList.get(0);
                pool.waitingList.remove(0);
                // A player whose key was removed while it waited is discarded, not started; the
                // next head waits for another load call.
                if (pool.keys.contains(player.getTag() + player.getUrl())) {
                    pool.activeList.add(player);
                    // The callback is set before createTextureView, so completions and errors from
                    // this player reach the pool.
                    player.setCallback(pool.listener);
                    player.createTextureView();
                }
            }
        }
    }
}
