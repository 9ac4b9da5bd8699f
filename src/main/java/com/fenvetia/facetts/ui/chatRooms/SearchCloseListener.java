/*
 * When the search view closes, reapplies setTextColorRecursive to the anchor view. Returning false
 * lets SearchView still clear its text and dismiss as usual.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;
import android.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {
    private final ChatRoomsPlusFragment fragment;
    private final View anchorView;

    SearchCloseListener(ChatRoomsPlusFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public boolean onClose() {
        fragment.setTextColorRecursive( anchorView );
        return false;
    }
}
