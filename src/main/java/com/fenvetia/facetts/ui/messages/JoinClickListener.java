/*
 * Handles a tap on a row's join control in FacettAdapter. When the adapter's confirmJoin flag is
 * set, it builds a FacettsDialog from the join title and content strings and passes the outcome to
 * a DeleteDialogListener. Otherwise it joins the contact's fid at once.
 */
package com.fenvetia.facetts.ui.messages;

import android.os.Bundle;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class JoinClickListener implements View.OnClickListener {

    final FacettAdapter fragment;
    final Facett contact;
    final ContactViewHolder2 holder;

    JoinClickListener(FacettAdapter fragment, Facett contact, ContactViewHolder2 holder) {
        this.fragment = fragment;
        this.contact = contact;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (fragment.confirmJoin) {
            FacettsDialog dialogFragment = new FacettsDialog();
            Bundle args = new Bundle();
            args.putString("title", fragment.activity.getResources().getString(R.string.join_popup_title));
            args.putString("content", fragment.activity.getResources().getString(R.string.join_popup_content));
            dialogFragment.setArguments(args);
            dialogFragment.setListener(new DeleteDialogListener(this, dialogFragment));
            dialogFragment.showIn(fragment.activity.getFragmentManager());
        } else {
            fragment.join(contact.getFid());
            // Removing the container's click listener means a second tap on the same row cannot
            // start another join.
            holder.container.setOnClickListener(null);
        }
    }
}
