/*
 * Once posted, tells the owning listener's activity adapter that its data changed, which redraws
 * the chat list.
 */
package com.fenvetia.facetts.ui.ble;

/**
 * Refreshes the chat list.
 */
class NotifyAdapterRunnable implements Runnable {
    final ChatMessageListener owner;

    NotifyAdapterRunnable(ChatMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.adapter.notifyDataSetChanged();
    }
}
