/*
 * Drives the contacts search box. A non-empty query, whether typed or submitted, runs
 * searchContacts; an empty one drops the current adapter and reloads the full list with
 * refreshContacts.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final ContactsFragment fragment;

    SearchQueryListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        Log.i(getClass().getName(),"search onQueryTextChange");

        if (newText.length() > 0) {
            fragment.searchContacts(newText);
        } else {

            Log.i(getClass().getName(),"search onQueryTextChange init");
            // The fragment's adapter field is cleared along with the list's, so refreshContacts
            // runs with no adapter set.
            fragment.listView.setAdapter(null);
            fragment.adapter = null;
            fragment.refreshContacts();
        }

        // Returning false lets the SearchView carry out its default action as well.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        Log.i(getClass().getName(),"search onQueryTextSubmit");

        if (query.length() > 0) {
            fragment.searchContacts(query);
        } else {
            Log.i(getClass().getName(),"search onQueryTextSubmit init");
            fragment.listView.setAdapter(null);
            fragment.adapter = null;
            fragment.refreshContacts();
        }
        return false;
    }
}
