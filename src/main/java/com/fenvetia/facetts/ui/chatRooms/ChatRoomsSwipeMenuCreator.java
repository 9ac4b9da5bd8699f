/*
 * Builds the swipe menu for each chat room row. Rows of view type 2 get a grey modify button
 * followed by a pink-red delete button; every other type gets only the delete button. The order in
 * which buttons are added sets the index the menu item click listener receives. So index 0 means
 * modify on type 2 rows and delete on all other rows.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.facetts.messaging.R;
import com.fenvetia.facetts.util.ImageUtils;

class ChatRoomsSwipeMenuCreator implements SwipeMenuCreator {
    final ChatRoomsFragment fragment;

    ChatRoomsSwipeMenuCreator(ChatRoomsFragment fragment) {
        this.fragment = fragment;
    }
    private void addDeleteMenuItem(SwipeMenu menu) {
        // getActivity is dereferenced without a check, so the fragment must be attached whenever a
        // menu is built.
        SwipeMenuItem openItem = new SwipeMenuItem(fragment.getActivity().getApplicationContext());
        openItem.setBackground(new ColorDrawable(Color.rgb(0xE5,
                0x18, 0x5E)));
        // Each button is 90 dp wide, converted to pixels for the SwipeMenuItem.
        openItem.setWidth(ImageUtils.dpToPx(90));
        openItem.setTitle(fragment.getActivity().getResources().getString(R.string.delete));
        openItem.setTitleSize(18);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
    }

    private void addModifyAndDeleteMenuItems(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(fragment.getActivity().getApplicationContext());
        openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                0xCE)));
        openItem.setWidth(ImageUtils.dpToPx(90));
        openItem.setTitle(fragment.getActivity().getResources().getString(R.string.modify));
        openItem.setTitleSize(18);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);

        // Added second, so delete is index 1 on type 2 rows.
        SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.getActivity().getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE5,
                0x18, 0x5E)));
        deleteItem.setWidth(ImageUtils.dpToPx(90));
        deleteItem.setTitle(fragment.getActivity().getResources().getString(R.string.delete));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    @Override
    public void create(SwipeMenu menu) {
        if (menu.getViewType() == 2) {
            addModifyAndDeleteMenuItems(menu);
        } else  {
            addDeleteMenuItem(menu);
        }
    }
}
