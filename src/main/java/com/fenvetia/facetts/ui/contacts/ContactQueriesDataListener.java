/*
 * Reacts to data-change events by scheduling a ContactQueriesRefreshRunnable on the UI thread; the
 * event names themselves are ignored.
 */
package com.fenvetia.facetts.ui.contacts;

import com.fenvetia.facetts.controller.EventListener;

class ContactQueriesDataListener implements EventListener {

    final ContactQueriesFragment fragment;

    ContactQueriesDataListener(ContactQueriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... events) {
        // Events that arrive after the fragment is detached, when getActivity() is null, are
        // dropped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ContactQueriesRefreshRunnable(this));

        }
    }
}
