/*
 * Removes the one video named by tag and url. If its key is present, the key is dropped. Matching
 * active players are marked not playing, detached and stopped, and matching waiting players are
 * marked not playing and dropped. A load is then posted so a freed slot can be refilled.
 */
package com.fenvetia.facetts.ui.common;

import java.util.Iterator;

class PoolRemoveVideoTask implements Runnable {

    final com.fenvetia.facetts.ui.common.MediaPlayerPool pool;
    final String className;
    final String path;


    PoolRemoveVideoTask(com.fenvetia.facetts.ui.common.MediaPlayerPool pool, String className, String path) {
        this.pool = pool;
        this.className = className;
        this.path = path;
    }

    @Override
    public void run() {

        // An unknown key makes this task do nothing, so removing the same video twice has no
        // further effect.
        if (pool.keys.contains(className + path)) {
            pool.keys.remove(className + path);

            Iterator<com.fenvetia.facetts.ui.common.VideoPlayer> itr = pool.activeList.iterator();
            com.fenvetia.facetts.ui.common.VideoPlayer element;
            while(itr.hasNext()) {
                element = itr.next();
                if (element.getTag().equals(className) && element.getUrl().equals(path)) {
                    // The avatar view can be null, so it is checked before use.
                    if (element.getAvatarView() != null) {
                        element.getAvatarView().setIsPlaying(false);
                    }
                    element.setCallback(null);
                    element.stop();
                    itr.remove();
                }
            }

            Iterator<com.fenvetia.facetts.ui.common.VideoPlayer> itr2 = pool.waitingList.iterator();
            com.fenvetia.facetts.ui.common.VideoPlayer element2;
            while(itr2.hasNext()) {
                element2 = itr2.next();
                if (element2.getTag().equals(className) && element2.getUrl().equals(path)) {
                    if (element2.getAvatarView() != null) {
                        element2.getAvatarView().setIsPlaying(false);
                    }
                    // Waiting players were never started, so they are only taken off the queue,
                    // not stopped.
                    itr2.remove();
                }
            }

            // Posted after the removals, so the load runs against the reduced active list.
            pool.loadWaitingList();
        }

    }
}
