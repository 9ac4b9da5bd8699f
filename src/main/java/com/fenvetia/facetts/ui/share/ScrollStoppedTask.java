/*
 * Runnable, posted once scrolling has settled, that logs the stop and asks the share fragment to
 * start its videos again.
 */
package com.fenvetia.facetts.ui.share;

import android.util.Log;

class ScrollStoppedTask implements Runnable {

    final ShareContactsChoiceFragment fragment;

    ScrollStoppedTask(ShareContactsChoiceFragment shareFragment) {
        fragment = shareFragment;
    }

    @Override
    public void run() {

        Log.i("ContactFragment", "onScrollStopped");

        fragment.startVideos();
    }
}
