/*
 * Handles a finished snap video. The active player with the given id is detached and removed. If
 * its url is still a key, a copy with the same views, width, inset, surface and mute flag and a
 * fresh id is queued. A load is posted in every case.
 */
package com.fenvetia.facetts.ui.common;

import android.util.Log;

import java.util.Iterator;

class SnapPoolReplaceTask implements Runnable {

    final SnapPool pool;
    final int id;

    SnapPoolReplaceTask(SnapPool pool, int id) {
        this.pool = pool;
        this.id = id;
    }

    @Override
    public void run() {
        Iterator<SnapPlayer> itr = pool.activeList.iterator();
        SnapPlayer element;
        SnapPlayer player = null;
        while(itr.hasNext()) {
            element = itr.next();
            if (element.getIndex() == id) {
                player = element;
                player.setCallback(null);
                itr.remove();
                break;
            }
        }

        // Nothing is re-queued when the id is no longer active or the url has been removed.
        if (player != null && pool.keys.contains(player.getUrl())) {
            // log message
            Log.i("MediaPlayerSnapPool", "playVideo " + player.getUrl());
            SnapPlayer newPlayer = new SnapPlayer(player.getActivity(), player.getContainer(),
                    player.getThumbnail(), player.getOverlay(), player.getUrl(), player.getWidth(), pool.nextId, player.getInset(),
                    player.getSurface(), player.isMuted());
            pool.nextId++;
            pool.waitingList.add(newPlayer);
        }

        pool.loadWaitingList();
    }
}
