/*
 * Shared callback for pool players. A completed video is handed to the pool's replacePlayer; an
 * error posts a task that removes the player by its id.
 */
package com.fenvetia.facetts.ui.common;

class PoolPlayerListener implements VideoCallback {

    final com.fenvetia.facetts.ui.common.MediaPlayerPool pool;

    PoolPlayerListener(com.fenvetia.facetts.ui.common.MediaPlayerPool pool) {
        this.pool = pool;
    }

    @Override
    public void onVideoCompleted(String tag, int index) {
        // The tag becomes replacePlayer's path argument, which PoolReplacePlayerTask uses as the
        // new player's tag.
        MediaPlayerPool.callReplacePlayer(pool, tag, index);
    }

    @Override
    public void onVideoError(String tag, int index) {
        pool.handler.post(new PoolRemoveByIdTask(this, index));
    }
}
