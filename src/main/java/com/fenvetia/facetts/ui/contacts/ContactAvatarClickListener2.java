/*
 * Shows a contact's avatar from the contacts list through ImageUtils.showAvatar, using the
 * fragment's context and the network flag given at construction.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

import com.fenvetia.facetts.util.ImageUtils;

/**
 * This listener is used to show the member avatar
 */

class ContactAvatarClickListener2 implements View.OnClickListener {

    final ContactsFragment fragment;
    final String fid;
    final boolean network;

    ContactAvatarClickListener2(ContactsFragment fragment, String fid, boolean network){
        this.fragment = fragment;
        this.fid = fid;
        this.network = network;
    }

    @Override
    public void onClick(View view) {

        // A null fid turns the tap into a no-op.
        if (fid != null) {
            ImageUtils.showAvatar(fragment.getContext(), fid, network);
        }

    }
}
