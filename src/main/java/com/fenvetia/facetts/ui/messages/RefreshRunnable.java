/*
 * Wraps the adapter's refresh call as a Runnable, so it can be posted or scheduled to run later.
 */
package com.fenvetia.facetts.ui.messages;

class RefreshRunnable implements Runnable{

    final MessagesListAdapter adapter;

    RefreshRunnable(MessagesListAdapter adapter){this.adapter = adapter;}

    @Override
    public void run() {

        adapter.refresh();
    }
}
