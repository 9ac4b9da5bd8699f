/*
 * Forwards the scroll state of the AddContactFragment list: reaching idle calls detachRows, and
 * any moving state calls attachRows. onScroll is left empty because only state changes matter.
 */
package com.fenvetia.facetts.ui.messages;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

    final AddContactFragment fragment;

    ListScrollListener(AddContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            fragment.detachRows();
        } else {
            fragment.attachRows();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
