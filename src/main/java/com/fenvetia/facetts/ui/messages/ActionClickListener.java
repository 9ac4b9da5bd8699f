/*
 * Forwards a click on a message row's action control to the adapter's messageActions callback,
 * passing the position fixed when this listener was built.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class ActionClickListener implements View.OnClickListener{

    final MessagesListAdapter adapter;
    final int position;

    ActionClickListener(MessagesListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The callback may be unset, in which case the click does nothing.
        if (adapter.messageActions != null) {
            adapter.messageActions.onAction(position);
        }
    }
}
