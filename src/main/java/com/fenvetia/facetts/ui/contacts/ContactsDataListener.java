/*
 * Reloads the fragment's contacts on a data event whose first argument equals the fragment's
 * facettId, but only while the fragment is attached to an activity.
 */
package com.fenvetia.facetts.ui.contacts;

import com.fenvetia.facetts.controller.EventListener;

class ContactsDataListener implements EventListener {
    final ContactsFragment fragment;

    ContactsDataListener(final ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... fid) {
        if(fid[0].equals(fragment.facettId)) {

            if(fragment.getActivity() != null) {
                fragment.refreshContacts();
            }
        }
    }

}
