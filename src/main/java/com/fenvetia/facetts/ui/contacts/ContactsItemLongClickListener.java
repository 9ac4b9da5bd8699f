/*
 * Turns a long press on a contacts list row into a popup menu of contact actions. It first
 * converts the list position into an index among contact rows by skipping the first row and any
 * visible friending or crossed header.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.facetts.messaging.R;

class ContactsItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ContactsFragment contactsFragment;

	ContactsItemLongClickListener(ContactsFragment f) {
		contactsFragment = f;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 is never a contact row, so counting starts one lower; e.g. position 3 with
		// both headers shown gives 3-1-1-1 = 0.
		int relativePosition = position - 1;

		// Headers only take list rows while search is off, so only then are they skipped.
		if (contactsFragment.friendingHeader != null && !contactsFragment.searchActive) {

			if (contactsFragment.friendingHeader == view) {

				return false;

			}

			relativePosition--;

		}

		if (contactsFragment.crossedHeader != null && !contactsFragment.searchActive) {

			if (contactsFragment.crossedHeader == view) {

				return false;

			}

			relativePosition--;

		}

		if (contactsFragment.adapter != null && contactsFragment.getActivity() != null) {

			// Stores the index on the fragment before the menu opens; returning true marks the
			// press as consumed.
			contactsFragment.contactCount = relativePosition;

			PopupMenu popupMenu = new PopupMenu(contactsFragment.getActivity(), view);

			MenuInflater menuInflater = popupMenu.getMenuInflater();
			menuInflater.inflate(R.menu.popup_menu_contact, popupMenu.getMenu());

			popupMenu.setOnMenuItemClickListener(contactsFragment.menuItemClickListener);

			popupMenu.show();

			return true;

		}

		return false;

	}
}
