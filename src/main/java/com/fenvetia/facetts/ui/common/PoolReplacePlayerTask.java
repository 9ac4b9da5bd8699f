/*
 * Handles a finished video. It finds the active player with the given id, detaches it and removes
 * it. If that player's key is still wanted, a new player with the same views, url, width, avatar
 * and mute flag and a fresh id is queued, so the clip plays again. A load is posted in every case.
 */
package com.fenvetia.facetts.ui.common;

import java.util.Iterator;

class PoolReplacePlayerTask implements Runnable {

    final com.fenvetia.facetts.ui.common.MediaPlayerPool pool;
    final int id;
    final String path;

    PoolReplacePlayerTask(com.fenvetia.facetts.ui.common.MediaPlayerPool pool, int id, String path) {
        this.pool = pool;
        this.id = id;
        this.path = path;
    }

    @Override
    public void run() {
        Iterator<com.fenvetia.facetts.ui.common.VideoPlayer> itr = pool.activeList.iterator();
        com.fenvetia.facetts.ui.common.VideoPlayer element;
        com.fenvetia.facetts.ui.common.VideoPlayer player = null;
        while(itr.hasNext()) {
            element = itr.next();
            // Each id belongs to one player, so the loop stops at the first match.
            if (element.getIndex() == id) {
                player = element;
                player.setCallback(null);
                itr.remove();
                break;
            }
        }

        // If no active player has the id, or its key has been removed, nothing is queued and the
        // slot is simply freed.
        if (player != null && pool.keys.contains(player.getTag() + player.getUrl())) {
            // The new player's tag comes from the path argument, which PoolPlayerListener fills
            // with the finished player's tag.
            com.fenvetia.facetts.ui.common.VideoPlayer newPlayer = new com.fenvetia.facetts.ui.common.VideoPlayer(path, player.getActivity(),
                    player.getContainer(), player.getThumbnail(), player.getOverlay(), player.getUrl(), player.getWidth(), pool.nextId, player.getAvatarView(), player.isMuted());
            pool.nextId++;
            pool.waitingList.add(newPlayer);
        }

        // Runs even when nothing was queued, so another waiting player can take the freed slot.
        pool.loadWaitingList();
    }
}
