/*
 * Builds the swipe actions for each contacts row: a grey promote item followed by a pink-red
 * remove item, both 90 dp wide with size-18 white titles.
 */
package com.fenvetia.facetts.ui.contacts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.facetts.messaging.R;
import com.fenvetia.facetts.util.ImageUtils;

class ContactsSwipeMenuCreator implements SwipeMenuCreator {

	final ContactsFragment contactsFragment;

	ContactsSwipeMenuCreator(ContactsFragment f) {
		contactsFragment = f;

	}

	/**
	 * The order of the addMenuItem calls fixes each item's index in the menu: promote is 0 and
	 * remove is 1.
	 */
	private void addMenuItems(SwipeMenu menu) {
		// The fragment must be attached, since getActivity() is dereferenced for the context and
		// the strings.
		SwipeMenuItem promoteItem = new SwipeMenuItem(contactsFragment.getActivity().getApplicationContext());
		promoteItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
		promoteItem.setWidth(ImageUtils.dpToPx(90));
		promoteItem.setTitle(contactsFragment.getActivity().getResources().getString(R.string.promote));
		promoteItem.setTitleSize(18);
		promoteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(promoteItem);

		SwipeMenuItem removeItem = new SwipeMenuItem(contactsFragment.getActivity().getApplicationContext());
		removeItem.setBackground(new ColorDrawable(Color.rgb(229, 24, 94)));
		removeItem.setWidth(ImageUtils.dpToPx(90));
		removeItem.setTitle(contactsFragment.getActivity().getResources().getString(R.string.remove));
		removeItem.setTitleSize(18);
		removeItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(removeItem);

	}

	@Override
	public void create(SwipeMenu menu) {
		addMenuItems(menu);

	}
}
