/*
 * Routes swipe-menu button taps on the live list to the fragment, recording the tapped row in
 * selectedPosition before acting on it.
 */
package com.fenvetia.facetts.ui.live;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

class LiveFragmentSwipeMenuListener implements SwipeMenuListView.OnMenuItemClickListener {
    final LiveFragment fragment;

    LiveFragmentSwipeMenuListener(LiveFragment owner) {
        fragment = owner;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Button 0 modifies the live; button 1 opens rows of view type 0 and ignores rows of type
        // 1 or 2, while any other type or button index does nothing.
        switch (index) {
            case 0:
                fragment.selectedPosition = position;
                fragment.modifyLive();
                break;
            case 1:
                fragment.selectedPosition = position;
                int viewType = fragment.adapter.getItemViewType(position);
                if (viewType == 0) {
                    fragment.openLive(position);
                } else if ((viewType == 2) || (viewType == 1)) {
                    fragment.ignoreLive();
                }
                break;
        }
        return false;
    }

}
