/*
 * Empties the pool by clearing every key and queued player. Each active player is then detached,
 * stopped and marked as not playing. nextId keeps its value.
 */
package com.fenvetia.facetts.ui.common;

import java.util.Iterator;

class PoolClearTask implements Runnable {

    final com.fenvetia.facetts.ui.common.MediaPlayerPool pool;

    PoolClearTask(com.fenvetia.facetts.ui.common.MediaPlayerPool pool) {
        this.pool =pool;
    }

    @Override
    public void run() {
        pool.keys.clear();
        pool.waitingList.clear();
        Iterator<com.fenvetia.facetts.ui.common.VideoPlayer> itr = pool.activeList.iterator();
        com.fenvetia.facetts.ui.common.VideoPlayer element;
        while(itr.hasNext()) {
            element = itr.next();
            // After detaching, any callback this player fires no longer reaches the pool listener.
            element.setCallback(null);
            element.stop();
            element.getAvatarView().setIsPlaying(false);
            itr.remove();
        }
        // The iterator has already removed every element, so this clear finds the list empty.
        pool.activeList.clear();
    }
}
