/*
 * Handles the popup menu shown for rooms the user does not own. It acts on the room at
 * fragment.selectedPosition, which ItemLongClickListener set before showing the menu.
 */
package com.fenvetia.facetts.ui.live;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.ChatRoom;

class OtherItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    final LiveFragment fragment;

    OtherItemMenuListener(LiveFragment liveFragment) {
        fragment = liveFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        item.getItemId();
        switch (item.getItemId()) {
            case R.id.info:
                ChatRoom one = fragment.adapter.getItem(fragment.selectedPosition);
                // Each action runs only when the adapter still has an item at the stored index,
                // because the data may have changed while the menu was open.
                if (one != null) fragment.modifyLive();
                break;
            case R.id.ignore:
                ChatRoom two = fragment.adapter.getItem(fragment.selectedPosition);
                if (two != null) fragment.ignoreLive();
                break;

        }

        // Always reports the click as handled, including for ids not matched above.
        return true;
    }
}
