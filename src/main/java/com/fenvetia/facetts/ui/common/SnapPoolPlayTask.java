/*
 * Queues a new SnapPlayer for a path in the pool and asks the pool to load its waiting list. Each
 * player takes the pool's current nextId, which is then incremented, so ids follow the order of
 * runs. If the path is already in the pool keys, a SnapPoolRemoveVideosTask for that path runs
 * first. The path is then added to the keys again before the replacement player is queued.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

class SnapPoolPlayTask implements Runnable {

    final SnapPool pool;
    final String path;
    final Activity activity;
    final FrameLayout layout;
    final ImageView view;
    final ImageView overlay;
    final int index;
    final float ratio;
    final PlayerSurface surface;
    final boolean muted;

    SnapPoolPlayTask(SnapPool pool, String path, Activity activity, FrameLayout layout, ImageView view,
                               ImageView overlay, int index, float ratio, PlayerSurface surface, boolean muted) {
        this.pool = pool;
        this.path = path;
        this.activity = activity;
        this.layout = layout;
        this.view = view;
        this.overlay = overlay;
        this.index = index;
        this.ratio = ratio;
        this.surface = surface;
        this.muted = muted;
    }

    @Override
    public void run() {
        // log message
        Log.i("MediaPlayerSnapPool", "playVideo " + path);

        if (!pool.keys.contains(path)) {
            pool.keys.add(path);

            SnapPlayer player =
                    new SnapPlayer(activity, layout, view, overlay, path, index, pool.nextId, ratio, surface, muted);
            // The id is used before it is incremented: with nextId 4, this player gets id 4 and 5
            // is left for the next one.
            pool.nextId++;
            pool.waitingList.add(player);
            pool.loadWaitingList();
        }
        else {
            // video already in the list: the old one is removed and a new one queued
            Log.wtf("MediaPlayerSnapPool", " la video est d\u00e9ja la...  " + path);
            // The removal task runs inline on this thread instead of being posted, so it finishes
            // before the key is re-added and the new player is queued.
            new SnapPoolRemoveVideosTask(pool, path).run();
            pool.keys.add(path);
            SnapPlayer player =
                    new SnapPlayer(activity, layout, view, overlay, path, index, pool.nextId, ratio, surface, muted);
            pool.nextId++;
            pool.waitingList.add(player);
            pool.loadWaitingList();
        }
    }
}
