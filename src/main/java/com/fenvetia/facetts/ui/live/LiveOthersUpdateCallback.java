/*
 * Turns any data event into a full refresh of the others fragment on the UI thread, ignoring which
 * fids changed.
 */
package com.fenvetia.facetts.ui.live;

import com.fenvetia.facetts.controller.EventListener;

class LiveOthersUpdateCallback implements EventListener {
    final LiveModificationOthersFragment fragment;

    LiveOthersUpdateCallback(LiveModificationOthersFragment owner) {
        fragment = owner;
    }

    @Override
    public void onEvents(String... fids) {
        // A detached fragment has no activity, so the event is dropped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new LiveOthersRefreshRunnable(this));
        }
    }

}
