package com.fenvetia.facetts.ui.ble;

import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 * Menu of a long-clicked conversation: the offline list has no item to handle
 */
class PopupMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final BleFragment fragment;

    PopupMenuClickListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
