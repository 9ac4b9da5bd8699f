/*
 * Passes the text captured at construction to messageActions.onTextClick when the view is tapped;
 * nothing happens while no callback is set.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class TextClickListener implements View.OnClickListener{

    final MessagesListAdapter adapter;
    final String text;

    TextClickListener(MessagesListAdapter adapter, String text){
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        if (adapter.messageActions != null) {
            adapter.messageActions.onTextClick(text);
        }
    }
}
