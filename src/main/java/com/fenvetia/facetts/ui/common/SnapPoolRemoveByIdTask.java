/*
 * Removes the first player in the owner's pool active list whose index equals id, clearing its
 * callback, then has the pool load from its waiting list.
 */
package com.fenvetia.facetts.ui.common;

import java.util.Iterator;

class SnapPoolRemoveByIdTask implements Runnable {

    final SnapPoolListener owner;
    final int id;

    SnapPoolRemoveByIdTask(SnapPoolListener owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run() {
        Iterator<? extends com.fenvetia.facetts.ui.common.VideoPlayer> itr = owner.pool.activeList.iterator();
        com.fenvetia.facetts.ui.common.VideoPlayer element;
        while(itr.hasNext()) {
            element = itr.next();
            if (element.getIndex() == id) {
                element.setCallback(null);
                itr.remove();
                // Stops after one match, so later players with the same index stay in the list.
                break;
            }
        }
        // This runs even when no player matched.
        owner.pool.loadWaitingList();
    }
}
