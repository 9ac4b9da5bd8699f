/*
 * Handles a tap on the contacts list by passing the chosen contact's fid and display name to the
 * owning fragment's listener. Positions where the adapter returns no contact are ignored.
 */
package com.fenvetia.facetts.ui.share;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetia.facetts.model.Facett;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ShareFacettAdapter adapter;
    final ShareContactsChoiceFragment fragment;

    ContactItemClickListener(ShareContactsChoiceFragment shareFragment, ShareFacettAdapter facettAdapter) {
        fragment = shareFragment;
        adapter = facettAdapter;

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        Facett choosedFacett = adapter.getItem(position);

        if (choosedFacett != null) {

            // The fragment's listener must be non-null when a tap arrives.
            fragment.listener.onContactChosen(choosedFacett.getFid(), choosedFacett.getDisplayName());

        }

    }
}
