/*
 * Posted by the scroll listener after the list goes idle; when it runs, it logs and has the
 * fragment update its scroll state.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;

class ContactsScrollStopRunnable implements Runnable {
    final ContactsFragment fragment;

    ContactsScrollStopRunnable(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    @Override
    public void run() {
        Log.i("ContactFragment", "onScrollStopped");
        fragment.updateScrollState();
    }
}
