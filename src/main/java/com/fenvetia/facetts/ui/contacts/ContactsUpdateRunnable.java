/*
 * When run, reinitializes the fragment's adapter with the Realm that getRealm returns on the
 * executing thread.
 */
package com.fenvetia.facetts.ui.contacts;

class ContactsUpdateRunnable implements Runnable {
    final ContactsFragment fragment;

    ContactsUpdateRunnable(final ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.initializeAdapter(fragment.getRealm());
    }

}
