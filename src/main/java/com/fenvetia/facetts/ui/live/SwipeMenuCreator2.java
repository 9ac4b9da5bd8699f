/*
 * Builds a two-button swipe menu for each row and picks the pair by the row's view type: type 0
 * gets one pair and every other type gets the other. Both pairs put the grey button first and the
 * pink one second.
 */
package com.fenvetia.facetts.ui.live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.facetts.messaging.R;
import com.fenvetia.facetts.util.ImageUtils;

/**
 * Swipe menu of a live: modify and open for my lives, info and ignore for the others
 */
class SwipeMenuCreator2 implements SwipeMenuCreator {
    final LiveFragment fragment;

    SwipeMenuCreator2(LiveFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The width is 90 dp converted to pixels, so buttons keep their physical size across
     * densities. The fragment's activity must be attached when menus are built, because
     * getActivity() is dereferenced.
     */
    private void addMenuItem(SwipeMenu menu, int color, int title) {
        SwipeMenuItem item = new SwipeMenuItem(fragment.getActivity().getApplicationContext());
        item.setBackground(new ColorDrawable(color));
        item.setWidth(ImageUtils.dpToPx(90));
        item.setTitle(fragment.getActivity().getResources().getString(title));
        item.setTitleSize(18);
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);
    }

    @Override
    public void create(SwipeMenu menu) {
        // When LiveListAdapter backs the list, view type 0 is its type for my own lives.
        if (menu.getViewType() == 0) {
            addMenuItem(menu, Color.rgb(0xC9, 0xC9, 0xCE), R.string.modify);
            addMenuItem(menu, Color.rgb(0xE5, 0x18, 0x5E), R.string.join);
        } else {
            addMenuItem(menu, Color.rgb(0xC9, 0xC9, 0xCE), R.string.menu_info);
            addMenuItem(menu, Color.rgb(0xE5, 0x18, 0x5E), R.string.menu_ignore);
        }
    }
}
