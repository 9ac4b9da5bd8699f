/*
 * Forwards a long press to messageActions.onLongClick with the view and position captured at
 * construction, the same way ContentLongClickListener does.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class SelectionLongClickListener implements View.OnLongClickListener{

    final MessagesListAdapter adapter;
    final View view;
    final int position;

    SelectionLongClickListener(MessagesListAdapter adapter, View view, int position){
        this.position = position;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.messageActions != null) {
            adapter.messageActions.onLongClick(view, position);
        }
        // Returning true consumes the long press whether or not a callback is set, so no ordinary
        // click follows it.
        return true;
    }
}
