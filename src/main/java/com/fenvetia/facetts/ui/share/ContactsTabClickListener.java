/*
 * Switches the owning share fragment to tab index 0 when the contacts tab is clicked.
 */
package com.fenvetia.facetts.ui.share;

import android.view.View;

class ContactsTabClickListener implements View.OnClickListener {

    final ShareContactsChoiceFragment fragment;

    ContactsTabClickListener(ShareContactsChoiceFragment shareFragment) {
        fragment = shareFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.switchTab(0);
    }
}
