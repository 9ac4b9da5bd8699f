/*
 * Opens ContactsOthersActivity in promoteNotif mode for the contact at the fragment's contactCount
 * position, then plays a push-left transition. It passes the fragment's facettId as fid and that
 * contact's fid as dest. Nothing happens when the adapter has no item at that position.
 */
package com.fenvetia.facetts.ui.contacts;

import android.content.Intent;
import android.util.Log;

import com.facetts.messaging.R;

class PromoteNotifRunnable implements Runnable {
    final ContactMenuListener menuListener;

    PromoteNotifRunnable(final ContactMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void run() {
        if(menuListener.fragment.adapter.getItem(menuListener.fragment.contactCount) != null) {
            Intent openIntent2 = new Intent(menuListener.fragment.getActivity(), ContactsOthersActivity.class);
            openIntent2.putExtra("fid", menuListener.fragment.facettId);
            openIntent2.putExtra("dest", menuListener.fragment.adapter.getItem(menuListener.fragment.contactCount).getFid());
            openIntent2.putExtra("mode_open", "promoteNotif");
            menuListener.fragment.startActivity(openIntent2);
            // overridePendingTransition has to follow startActivity to set the animation for the
            // activity just started.
            menuListener.fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            Log.i(ContactsFragment.TAG, "promoteNotif");

        }
    }

}
