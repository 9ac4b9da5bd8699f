/*
 * Hands the fids selected in the add-members screen to the fragment's listener when a done control
 * is tapped.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class AddFragmentDoneClickListener implements View.OnClickListener {
    final ChatRoomsGroupModificationAddFragment fragment;

    AddFragmentDoneClickListener(ChatRoomsGroupModificationAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // An empty selection is ignored, so onMembersChosen is only ever called with at least one
        // fid.
        if(fragment.adapter.getSelectedFids().size() > 0){
            fragment.listener.onMembersChosen(fragment.adapter.getSelectedFids());
        }
    }
}
