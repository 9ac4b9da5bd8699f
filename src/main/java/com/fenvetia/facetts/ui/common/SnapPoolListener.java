/*
 * Callback for snap players. A completion asks the pool to replace the player by id; an error
 * posts a task that drops the active player with that id.
 */
package com.fenvetia.facetts.ui.common;

class SnapPoolListener implements VideoCallback {

    final SnapPool pool;

    SnapPoolListener(SnapPool pool) {
        this.pool = pool;
    }

    @Override
    public void onVideoCompleted(String tag, int index) {
        SnapPool.callReplacePlayer(pool, index);
    }

    @Override
    public void onVideoError(String tag, int index) {
        pool.handler.post(new SnapPoolRemoveByIdTask(this, index));
    }
}
