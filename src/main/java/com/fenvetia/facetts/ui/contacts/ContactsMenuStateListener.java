/*
 * Tracks the swipe menu on the contacts list. When a row's menu closes, that row's avatar view is
 * restarted, while opening a menu is only logged.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

class ContactsMenuStateListener implements SwipeMenuListView.OnMenuStateChangeListener {

    final ContactsFragment fragment;

    ContactsMenuStateListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuClose(LinearLayout view, int i) {

        Log.i(fragment.TAG, "onMenuClose");
        // A row is restarted only when its tag is a ContactViewHolder that has an avatar; the
        // ContactsFragment class is passed to start.
        if (view!= null && view.getTag() instanceof ContactViewHolder) {
            ContactViewHolder v = (ContactViewHolder)view.getTag();
            if (v .avatar != null) {
                v.avatar.start(ContactsFragment.class);
                Log.i(fragment.TAG, "swipe start bam");
            }
        }

    }

    @Override
    public void onMenuOpen(LinearLayout view, int i) {
        Log.i(fragment.TAG, "onMenuOpen");
    }
}
