package com.fenvetia.facetts.ui.ble;

import android.view.View;

/**
 * Starts the videos of the conversations once the list is laid out
 */
class ListLayoutChangeListener implements View.OnLayoutChangeListener {
    final BleFragment fragment;

    ListLayoutChangeListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fragment.listView.removeOnLayoutChangeListener(fragment.layoutListener);
        fragment.startVideos();
    }
}
