/*
 * Reloads the fragment's contacts on a friending update whose first argument matches the
 * fragment's facettId; unlike ContactsDataListener it does not check that the fragment has an
 * activity.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;

import com.fenvetia.facetts.controller.EventListener;

class FriendingUpdateListener implements EventListener {
    final ContactsFragment fragment;

    FriendingUpdateListener(final ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... aux) {
        if(aux[0].equals(fragment.facettId)) {
            Log.i(this.getClass().getName(), "DataListener friendingUpdated updateList");

            fragment.refreshContacts();
        }
    }

}
