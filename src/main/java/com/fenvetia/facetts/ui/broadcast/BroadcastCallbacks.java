/*
 * Routes broadcast list events to the fragment: long presses open its popup menu and content
 * clicks run its item-click handling. Reply, action, sender, text and edit events are ignored.
 */
package com.fenvetia.facetts.ui.broadcast;

import android.view.View;

import com.fenvetia.facetts.ui.messages.MessageListener;

class BroadcastCallbacks implements MessageListener {

    final BroadCastFragment fragment;

    BroadcastCallbacks(BroadCastFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onReply(int position) {

    }

    @Override
    public void onLongClick(View container, int position) {
        // No parent is passed, since onListItemTouched reads only the view and the position.
        fragment.onListItemTouched(null, container, position);
    }

    @Override
    public void onAction(int position) {

    }

    @Override
    public void onContentClick(int position) {

        fragment.onItemClick(position);

    }

    @Override
    public void onSenderClick(String s) {

    }

    @Override
    public void onTextClick(String text) {

    }

    public void onTextEdited(String text) {

    }
}
