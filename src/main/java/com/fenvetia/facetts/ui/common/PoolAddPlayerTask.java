/*
 * Task run on the pool's handler that registers one video. When the tag-plus-url key is new, it
 * records the key, builds a VideoPlayer with the next id and appends it to the waiting queue. It
 * then asks the pool to promote waiting players.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

class PoolAddPlayerTask implements Runnable {

    final com.fenvetia.facetts.ui.common.MediaPlayerPool pool;
    final String className;
    final String path;
    final Activity activity;
    final FrameLayout layout;
    final ImageView view;
    final ImageView view1;
    /**
     * Receives the minWidth argument given to addPlayer.
     */
    final int index;
    final com.fenvetia.facetts.ui.common.NewAvatarView avatarView;
    final boolean muted;

    PoolAddPlayerTask(com.fenvetia.facetts.ui.common.MediaPlayerPool pool, String className, String path, Activity activity, FrameLayout layout, ImageView view,
                          ImageView view1, int index, com.fenvetia.facetts.ui.common.NewAvatarView avatarView, boolean muted) {
        this.pool = pool;
        this.className = className;
        this.path = path;
        this.activity = activity;
        this.layout = layout;
        this.view = view;
        this.view1 = view1;
        this.index = index;
        this.avatarView = avatarView;
        this.muted = muted;
    }

    @Override
    public void run() {
        // The key check keeps one player per tag and url; adding the same video from the same
        // class twice yields only one player.
        if (!pool.keys.contains(className + path)) {
            pool.keys.add(className + path);

            com.fenvetia.facetts.ui.common.VideoPlayer player =
                    new com.fenvetia.facetts.ui.common.VideoPlayer(className, activity, layout, view, view1, path, index, pool.nextId, avatarView, muted);
            pool.waitingList.add(player);
            // Incremented after use, so each player gets its own id for the callbacks to match on.
            pool.nextId++;
            // Promotion is posted, not run inline, so it happens after this task finishes.
            pool.loadWaitingList();
        }
        else {
            // already in the list: only logged, nothing is added
            Log.wtf("MediaPlayerPool", "allready there... " + className + " " + path);
        }
    }
}
