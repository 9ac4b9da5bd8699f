/*
 * Packages the adapter's refresh call as a Runnable, so the refresh can be queued and run later.
 */
package com.fenvetia.facetts.ui.contacts;

class ContactsAdapterRefreshRunnable implements Runnable {
    final ContactsListAdapter adapter;

    ContactsAdapterRefreshRunnable(ContactsListAdapter contactsListAdapter) {
        this.adapter = contactsListAdapter;
    }

    @Override
    public void run() {
        adapter.refresh();
    }
}
