/*
 * Scrolls the fragment's visible content back to the top. The list view is used if it is visible,
 * otherwise the scroll view if that is visible, and nothing happens when neither is shown.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
    final ChatRoomsFragment fragment;

    ScrollToTopClickListener(ChatRoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listView.getVisibility() == View.VISIBLE) {
            fragment.listView.post(new ScrollToTopRunnable2(this));
        } else if ( fragment.scrollView.getVisibility() == View.VISIBLE){
            fragment.scrollView.post(new ScrollTopTask(this));
        }

    }
}
