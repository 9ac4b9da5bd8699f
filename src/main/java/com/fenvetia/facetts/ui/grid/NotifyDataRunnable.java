/*
 * Wraps GridContactAdapter.refresh in a Runnable so the refresh can be posted to a thread or
 * handler.
 */
package com.fenvetia.facetts.ui.grid;

class NotifyDataRunnable implements Runnable {
    final GridContactAdapter adapter;

    NotifyDataRunnable(final GridContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.refresh();
    }

}
