/*
 * On click, passes the fid of the message's sender to messageActions.onSenderClick.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

import com.fenvetia.facetts.model.Message;

class SenderClickListener implements View.OnClickListener{

    final MessagesListAdapter adapter;
    final Message message;

    SenderClickListener(MessagesListAdapter adapter, Message message){
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The sender is looked up from the stored message at click time, not when the listener is
        // built.
        adapter.messageActions.onSenderClick(message.getSender().getFid());
    }
}
