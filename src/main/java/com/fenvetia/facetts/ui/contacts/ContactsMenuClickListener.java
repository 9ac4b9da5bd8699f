/*
 * Handles the two swipe-menu buttons of a contacts row. Index 0 opens ContactsOthersActivity in
 * promoteNotif mode for that contact. Index 1 shows a RemoveContactDialogFragment naming the
 * contact and stores the row position in the fragment's contactCount. Other indexes do nothing.
 */
package com.fenvetia.facetts.ui.contacts;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.dialog.RemoveContactDialogFragment;

class ContactsMenuClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final ContactsFragment fragment;

    ContactsMenuClickListener(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // Opening is skipped when the adapter, the row's item or the activity is missing.
                if (fragment.adapter==null || fragment.adapter.getItem(position) ==null || fragment.getActivity() == null)
                    break;
                Intent promoteIntent = new Intent(fragment.getActivity(), ContactsOthersActivity.class);
                promoteIntent.putExtra("fid", fragment.facettId);
                promoteIntent.putExtra("dest", fragment.adapter.getItem(position).getFid());
                promoteIntent.putExtra("mode_open", "promoteNotif");
                fragment.getActivity().startActivity(promoteIntent);
                fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                Log.i(ContactsFragment.TAG, "promoteNotif");
                break;
            case 1:
                if (fragment.getActivity() == null)
                    break;
                DialogFragment dialog = new RemoveContactDialogFragment();
                Bundle args = new Bundle();
                args.putString("contact_name", fragment.adapter.getItem(position).getDisplayName());
                dialog.setArguments(args);
                dialog.show(fragment.getActivity().getFragmentManager(), "dialog");
                fragment.contactCount = position;
                break;
        }
        // Returns false for every button, which in this swipe menu library lets the menu close
        // after the click.
        return false;
    }
}
