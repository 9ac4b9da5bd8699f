/*
 * Reacts to swipes on contact rows: when a swipe starts, it stops the row's avatar, passing
 * ContactsFragment.class, while the end of a swipe is only logged.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

class ContactsSwipeListener implements SwipeMenuListView.OnSwipeListener {
    final ContactsFragment fragment;

    ContactsSwipeListener(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    @Override
    public void onSwipeEnd(LinearLayout layout, int position) {
        Log.i(ContactsFragment.TAG, "onSwipeEnd");
    }

    @Override
    public void onSwipeStart(LinearLayout layout, int position) {
        Log.i(ContactsFragment.TAG, "onSwipeStartm");
        if (layout != null) {
            // Rows keep their ContactViewHolder in the layout's tag; a missing layout, another tag
            // type or a null avatar is skipped.
            if (layout.getTag() instanceof ContactViewHolder) {
                ContactViewHolder viewHolder = (ContactViewHolder) layout.getTag();
                if (viewHolder.avatar != null) {
                    viewHolder.avatar.stop(ContactsFragment.class);
                }
            }
        }
    }
}
