/*
 * Ready callback fired when the message list changes. It stops the fragment's media and schedules
 * the media runnable again after delayMillis.
 */
package com.fenvetia.facetts.ui.common;

import android.util.Log;

import com.fenvetia.facetts.ui.messages.ReadyCallback;

class ListChangedListener implements ReadyCallback {

    final MessageFragments fragments;

    ListChangedListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onReady() {
        Log.i("MessagesListFragment", "listChangedListener -> received");
        fragments.stopMedia();
        // Removing any pending run first means a burst of list changes restarts the delay instead
        // of queuing several runs.
        fragments.handler.removeCallbacks(fragments.mediaRunnable);
        fragments.handler.postDelayed(fragments.mediaRunnable, fragments.delayMillis);
    }
}
