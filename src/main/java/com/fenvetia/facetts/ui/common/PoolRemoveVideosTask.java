/*
 * Removes every video tied to one message id. Keys that contain the id anywhere are dropped.
 * Players whose tag equals the id are stopped and removed from the active list, or dropped from
 * the waiting list. A load is then posted.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

import java.util.Iterator;

class PoolRemoveVideosTask implements Runnable {

    final com.fenvetia.facetts.ui.common.MediaPlayerPool pool;
    final String path;


    PoolRemoveVideosTask(com.fenvetia.facetts.ui.common.MediaPlayerPool pool, String path) {
        this.pool = pool;
        this.path = path;
    }

    @Override
    public void run() {
        Iterator<String> itrKey = pool.keys.iterator();
        while(itrKey.hasNext()) {
            // Substring match: a key is dropped if the id appears anywhere in its tag plus url, so
            // id "42" also drops a key containing "142".
            if(itrKey.next().contains(path)) itrKey.remove();
        }

        Iterator<com.fenvetia.facetts.ui.common.VideoPlayer> itr = pool.activeList.iterator();
        com.fenvetia.facetts.ui.common.VideoPlayer element;
        while(itr.hasNext()) {
            element = itr.next();
            // Players are matched by exact tag equality, not by key.
            if (element.getTag().equals(path)) {
                element.setCallback(null);
                element.stop();
                element.getAvatarView().setIsPlaying(false);
                // The overlay is hidden only for players that were active.
                element.getOverlay().setVisibility(View.INVISIBLE);
                itr.remove();
            }
        }

        Iterator<com.fenvetia.facetts.ui.common.VideoPlayer> itr2 = pool.waitingList.iterator();
        com.fenvetia.facetts.ui.common.VideoPlayer element2;
        while(itr2.hasNext()) {
            element2 = itr2.next();
            if (element2.getTag().equals(path)) {
                element2.getAvatarView().setIsPlaying(false);
                itr2.remove();
            }
        }

        // Refills freed slots from whatever players remain queued.
        pool.loadWaitingList();
    }
}
