/*
 * Swipe-menu state listener whose only effect is an info log line, tagged with this class's simple
 * name, on each menu open and close.
 */
package com.fenvetia.facetts.ui.ble;

import android.util.Log;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Debugging for menuclose, open functions.
 */

class MenuStateListener implements SwipeMenuListView.OnMenuStateChangeListener {
    final BleFragment fragment;

    MenuStateListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuClose(LinearLayout avatar, int position) {
        Log.i(getClass().getSimpleName(), "onMenuClose");
    }

    @Override
    public void onMenuOpen(LinearLayout avatar, int position) {
        Log.i(getClass().getSimpleName(), "onMenuOpen");
    }
}
