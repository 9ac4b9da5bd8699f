/*
 * Runs on the UI thread for BleEventBridge and tells the fragment's adapter its data changed. It
 * does nothing while the fragment has no adapter yet.
 */
package com.fenvetia.facetts.ui.ble;

class ListRefreshRunnable implements Runnable {
    final BleEventBridge owner;

    ListRefreshRunnable(BleEventBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment.adapter != null)
            owner.fragment.adapter.notifyDataSetChanged();
    }
}
