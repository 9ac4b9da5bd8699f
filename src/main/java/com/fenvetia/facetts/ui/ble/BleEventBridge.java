/*
 * Moves conversation change events onto the fragment's list: each event posts a
 * ListRefreshRunnable to the UI thread, and that runnable notifies the fragment's adapter so the
 * rows redraw.
 */
package com.fenvetia.facetts.ui.ble;

import com.fenvetia.facetts.conversation.ChangeListener;
import com.fenvetia.facetts.conversation.ConversationEvent;

/**
 * Listens to events and redraws the ListView when necessary.
 */
class BleEventBridge implements ChangeListener {
    final BleFragment fragment;

    BleEventBridge(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConversationEvent(ConversationEvent event) {
        // A detached fragment has no activity, so the event is dropped instead of being posted.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ListRefreshRunnable(this));
        }
    }
}
