/*
 * Routes a long press on message content to messageActions.onLongClick, passing the view and
 * position captured at construction rather than the view that was pressed.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class ContentLongClickListener implements View.OnLongClickListener{

    final MessagesListAdapter adapter;
    final View view;
    final int position;

    ContentLongClickListener(MessagesListAdapter adapter, View view, int position){
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }
    @Override
    public boolean onLongClick(View v) {
        if (adapter.messageActions != null) {
            adapter.messageActions.onLongClick(view, position);
        }
        // Returning true consumes the long press even when no callback is set, so the view's
        // normal click does not also fire.
        return true;
    }
}
