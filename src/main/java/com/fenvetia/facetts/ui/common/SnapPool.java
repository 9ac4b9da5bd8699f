/*
 * Singleton pool of SnapPlayers that uses the same queue scheme as the media pool, except that
 * keys are the url alone. Each public call posts a task to one Handler. Players wait in
 * waitingList until the load task promotes them to activeList, at most three at once. A completed
 * player is re-created with a new id while its url key remains, and clearAll also resets the id
 * counter.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SnapPool {

    private final int maxActive = 3;
    VideoCallback listener = new com.fenvetia.facetts.ui.common.SnapPoolListener(this);
    Handler handler = new Handler();
    /**
     * Reset to 0 by the clear task, so ids start again after clearAll.
     */
    int nextId = 0;
    List<SnapPlayer> waitingList = new ArrayList<SnapPlayer>();
    List<SnapPlayer> activeList = new ArrayList<SnapPlayer>();
    /**
     * A List rather than a set, so contains checks scan the whole list.
     */
    List<String> keys = new ArrayList<String>();

    private static SnapPool instance = null;

    public static SnapPool getInstance() {
        if (instance == null) {
            instance = new SnapPool();
        }
        return instance;
    }

    /**
     * Only the id is passed; the replacement copies everything else from the finished player.
     */
    private void replacePlayer(int id) {
        handler.post(new SnapPoolReplaceTask(this, id));
    }

    // lets the player listener reach the private replacePlayer
    static void callReplacePlayer(SnapPool pool, int id) {
        pool.replacePlayer(id);
    }

    final void loadWaitingList() {
        handler.post(new SnapPoolLoadWaitingTask(this));
    }

    public void addPlayer(final Activity activity, final FrameLayout container, final ImageView thumbnail, final ImageView overlay,
                          final String url, final int width, final float insetLeft, final PlayerSurface surface, final boolean muted) {
        // Posted like every other change, so it runs after any earlier calls.
        handler.post(new com.fenvetia.facetts.ui.common.SnapPoolPlayTask(this, url, activity, container, thumbnail, overlay,
                width, insetLeft, surface, muted));
    }

    public void removeVideosOf(final String messageId) {
        handler.post(new SnapPoolRemoveVideosTask(this, messageId));
    }

    public void clearAll() {
        handler.post(new SnapPoolClearTask(this));
    }

}
