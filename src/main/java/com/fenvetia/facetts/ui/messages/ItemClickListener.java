/*
 * Forwards a tap on a message item's content to messageActions.onContentClick, using the position
 * captured at construction.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class ItemClickListener implements View.OnClickListener{

    final MessagesListAdapter adapter;
    final int position;

    ItemClickListener(MessagesListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while no callback is set.
        if (adapter.messageActions != null) {
            adapter.messageActions.onContentClick(position);
        }
    }
}
