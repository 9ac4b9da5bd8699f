/*
 * UI-thread task that removes the fragment's header view from the list and clears headerAdapter so
 * a later update can add it again.
 */
package com.fenvetia.facetts.ui.chatRooms;

class HeaderRemoveTask implements Runnable {
    final ActivityUiRefreshListener listener;
    HeaderRemoveTask(ActivityUiRefreshListener refreshListener) {
        listener = refreshListener;
    }
    @Override
    public void run() {
        listener.fragment.listView.removeHeaderView(listener.fragment.headerAdapter);
        listener.fragment.headerAdapter = null;
    }
}
