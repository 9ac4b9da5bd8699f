/*
 * Reacts to data-change events by posting a MembersDescDataRunnable to the UI thread, which
 * reloads the members description fragment.
 */
package com.fenvetia.facetts.ui.contacts;

import com.fenvetia.facetts.controller.EventListener;

class MembersDescDataListener implements EventListener {

    final MembersDescFragment fragment;

    MembersDescDataListener(MembersDescFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... events) {
        // The event is dropped when the fragment has no activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new MembersDescDataRunnable( this));

        }
    }
}
