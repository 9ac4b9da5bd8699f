/*
 * Flips a contact's picked state on tap and asks the adapter to redraw. The redraw is posted to
 * the main looper, so row colors change after this callback returns.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;
import android.widget.AdapterView;

class ShareContactItemClickListener implements AdapterView.OnItemClickListener {

    final ShareContactFragment fragment;

    ShareContactItemClickListener(ShareContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        fragment.contactAdapter.toggleSelection(position);
        fragment.contactAdapter.notifyDataSetChanged();
    }
}
