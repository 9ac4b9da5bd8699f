/*
 * Singleton pool that limits how many video players play at once. Every public call only posts a
 * task to one Handler, so all list and key changes run one after another, in call order, on that
 * Handler's thread. New players join waitingList, and the load task moves the head of that queue
 * to activeList while fewer than three players are active. A key made of tag plus url marks each
 * video that is still wanted. A completed player is queued again as a fresh player for as long as
 * its key remains.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MediaPlayerPool {

    private final int maxActive = 3;
    VideoCallback listener = new PoolPlayerListener(this);
    /**
     * new Handler() binds to the Looper of the thread that constructs the pool, so the first
     * getInstance call fixes the thread every task runs on.
     */
    Handler handler = new Handler();
    /**
     * Ids rise by one per player, and completion and error callbacks find their player by this id;
     * this pool's clear task does not reset the counter.
     */
    int nextId = 0;
    List<com.fenvetia.facetts.ui.common.VideoPlayer> waitingList = new ArrayList<com.fenvetia.facetts.ui.common.VideoPlayer>();
    List<com.fenvetia.facetts.ui.common.VideoPlayer> activeList = new ArrayList<com.fenvetia.facetts.ui.common.VideoPlayer>();
    /**
     * Each entry is the tag and url concatenated. A player whose key is gone is dropped when it
     * reaches the queue head or when it completes.
     */
    HashSet<String> keys = new HashSet<String>();

    private static MediaPlayerPool instance = null;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static MediaPlayerPool getInstance() {
        if (instance == null) {
            instance = new MediaPlayerPool();
        }
        return instance;
    }

    private void replacePlayer(final String path, final int id) {
        handler.post(new PoolReplacePlayerTask(this, id, path));
    }

    // lets the player listener reach the private replacePlayer
    static void callReplacePlayer(MediaPlayerPool pool, String path, int id) {
        pool.replacePlayer(path, id);
    }

    final void loadWaitingList() {
        handler.post(new PoolLoadWaitingTask(this));
    }

    public void addPlayer(final Class tag, final Activity activity, final FrameLayout container, final ImageView thumbnail, final ImageView overlay,
                          final String url, final int minWidth, final com.fenvetia.facetts.ui.common.NewAvatarView avatarView, final boolean muted) {

        // Only the class name is kept as the tag, so every player added from one class uses that
        // name as its key prefix.
        final String key = tag.getName();
        handler.post(new PoolAddPlayerTask(this, key, url, activity, container, thumbnail, overlay,
                minWidth, avatarView, muted));
    }

    public void removeVideosOf(final String messageId) {
        handler.post(new PoolRemoveVideosTask(this, messageId));
    }

    public void removePlayer(final String tag, final String url) {
        handler.post(new PoolRemoveVideoTask(this, tag, url));
    }

    public void clearAll() {
        handler.post(new PoolClearTask(this));
    }

}
