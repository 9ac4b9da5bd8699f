/*
 * Asks for confirmation before a group is removed, using a FacettsDialog whose text comes from the
 * sure_remove_group string.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.os.Bundle;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class RemoveGroupClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationFragment fragment;

    RemoveGroupClickListener(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FacettsDialog dialog = new FacettsDialog();
        Bundle args = new Bundle();
        // The dialog reads its message from the "content" argument, so this has to be set before
        // the dialog is shown.
        args.putString("content", fragment.getActivity().getResources().getString(R.string.sure_remove_group));
        dialog.setArguments(args);
        // The listener gets this object so that on confirm it can reach the fragment through it.
        dialog.setListener(new RemoveGroupDialogListener(this,dialog));
        dialog.showIn(fragment.getActivity().getFragmentManager());
    }
}
