/*
 * Posted by ContactAdapter to the main looper, where it runs the adapter's base data-changed
 * notification.
 */
package com.fenvetia.facetts.ui.messages;

class ContactRefreshRunnable implements Runnable {

    final ContactAdapter adapter;

    ContactRefreshRunnable(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyChanged();
    }
}
