/*
 * Removes every snap video for one url. Keys containing the url are dropped, and matching active
 * players are detached, stopped and removed. Matching waiting players are dropped, and then a load
 * is posted.
 */
package com.fenvetia.facetts.ui.common;

import android.util.Log;

import java.util.Iterator;

class SnapPoolRemoveVideosTask implements Runnable {

    final SnapPool pool;
    final String path;

    SnapPoolRemoveVideosTask(SnapPool pool, String path) {
        this.pool = pool;
        this.path = path;
    }

    @Override
    public void run() {
        // log message
        Log.i("MediaPlayerSnapPool", "removeAllVideos stopVideoOfActivity");

        Iterator<String> itrKey = pool.keys.iterator();
        while(itrKey.hasNext()) {
            // Keys are dropped by substring, while the players below are matched only by exact url
            // equality.
            if(itrKey.next().contains(path)) itrKey.remove();
        }

        Iterator<SnapPlayer> itr = pool.activeList.iterator();
        SnapPlayer element;
        while(itr.hasNext()) {
            element = itr.next();
            if (element.getUrl().equals(path)) {
                element.setCallback(null);
                element.stop();
                itr.remove();
            }
        }

        // Waiting players are removed without having their surfaces reset.
        Iterator<SnapPlayer> itr2 = pool.waitingList.iterator();
        while(itr2.hasNext()) {
            if (itr2.next().getUrl().equals(path)) {
                itr2.remove();
            }
        }

        pool.loadWaitingList();
    }
}
