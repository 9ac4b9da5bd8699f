// Replaces baoyz's SwipeMenuListView library (not served): a tap on a menu button of a row.
package com.baoyz.swipemenulistview;

import android.view.View;

class SwipeMenuItemClickListener implements View.OnClickListener {
    final SwipeMenuListView listView;
    final SwipeMenuLayout layout;
    final int index;

    SwipeMenuItemClickListener(SwipeMenuListView listView, SwipeMenuLayout layout, int index) {
        this.listView = listView;
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        listView.onMenuItemClick(layout, index);
    }
}
