/*
 * Any click on the bound view cancels through the add-contact fragment's listener, which is read
 * at click time rather than at construction.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class AddContactClickListener implements View.OnClickListener {

    final AddContactFragment fragment;

    AddContactClickListener(AddContactFragment fragment){this.fragment = fragment;}

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
    }
}
