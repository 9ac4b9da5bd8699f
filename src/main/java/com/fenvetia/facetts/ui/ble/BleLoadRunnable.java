/*
 * Runnable that, once posted, asks the fragment to update its scroll-dependent state through
 * updateScrollState.
 */
package com.fenvetia.facetts.ui.ble;

class BleLoadRunnable implements Runnable {
    final BleFragment fragment;

    BleLoadRunnable(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateScrollState();
    }
}
