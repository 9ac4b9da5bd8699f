/*
 * Adapts the list widget's scroll-header callbacks to the fragment's scrollListener, passing each
 * of the three events on with its position unchanged. The field is read at call time, so
 * scrollListener must be set before the list fires any event.
 */
package com.fenvetia.facetts.ui.single;

import mobi.parchment.widget.adapterview.listview.ListView;

class HeaderAdapterListener implements ListView.OnScrollHeaderListener {
    final SingleHeaderFragment fragment;

    HeaderAdapterListener(SingleHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollSettled() {
        fragment.scrollListener.onScrollSettled();
    }

    @Override
    public void onPositionChanged(int position) {
        fragment.scrollListener.onPositionChanged(position);
    }

    @Override
    public void onItemDisplayed(int position) {
        fragment.scrollListener.onItemDisplayed(position);
    }
}
