/*
 * Dispatches taps on a contact's popup menu to the fragment's activity UI thread: the item with id
 * one posts a PromoteNotifRunnable and the item with id two posts a RemoveContactRunnable, both
 * reading the selected contact through the fragment field.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.facetts.messaging.R;

class ContactMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ContactsFragment fragment;

    ContactMenuListener(final ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        item.getItemId();
        switch(item.getItemId()) {
            case R.id.one:
                if(fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new PromoteNotifRunnable(this));
                }
                break;
            case R.id.two:
                if(fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new RemoveContactRunnable(this));
                }
                break;
        }
        // Returns true for every item, so the click counts as handled even for ids not matched
        // above.
        return true;
    }

}
