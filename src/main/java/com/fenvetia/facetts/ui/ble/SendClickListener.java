/*
 * On click, sends the typed text to the current conversation and then empties the input.
 */
package com.fenvetia.facetts.ui.ble;

import android.view.View;

import com.fenvetia.facetts.conversation.ConversationManager;

/**
 * Sends the typed text message and clears the input
 */
class SendClickListener implements View.OnClickListener {

    final MessagesBleActivity activity;

    SendClickListener(final MessagesBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty input does nothing, but whitespace-only text counts as non-empty and is sent.
        if (activity.messageInput.getText().toString().length() > 0) {
            ConversationManager.getInstance().sendMessage(activity.messageInput.getText().toString(),
                    activity.conversationFid);

            activity.messageInput.setText("");
        }

    }
}
