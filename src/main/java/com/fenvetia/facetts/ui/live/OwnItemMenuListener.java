/*
 * Handles the popup menu shown for the user's own rooms: R.id.one destroys the live at
 * fragment.selectedPosition and modify edits it. Both first check that the adapter still has an
 * item at that stored index.
 */
package com.fenvetia.facetts.ui.live;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.ChatRoom;

class OwnItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    final LiveFragment fragment;

    OwnItemMenuListener(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        item.getItemId();
        switch (item.getItemId()) {
            case R.id.one:
                ChatRoom one = fragment.adapter.getItem(fragment.selectedPosition);
                if (one != null) fragment.destroyLive(fragment.selectedPosition);
                break;
            case R.id.modify:
                ChatRoom two = fragment.adapter.getItem(fragment.selectedPosition);
                if (two != null) fragment.modifyLive();
                break;

        }

        // Returns true for every id, so no other handler receives the click.
        return true;
    }
}
