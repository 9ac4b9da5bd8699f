/*
 * On each conversation event, refreshes the message list on the UI thread if an adapter exists,
 * and marks the open conversation read if one is set; the two checks are independent.
 */
package com.fenvetia.facetts.ui.ble;

import com.fenvetia.facetts.conversation.ChangeListener;
import com.fenvetia.facetts.conversation.ConversationEvent;
import com.fenvetia.facetts.conversation.ConversationManager;

/**
 * Receives conversation change events
 */
class ChatMessageListener implements ChangeListener {
    final MessagesBleActivity activity;

    ChatMessageListener(final MessagesBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConversationEvent(final ConversationEvent event) {

        if (activity.adapter != null) {
            activity.runOnUiThread(new NotifyAdapterRunnable(this));
        }

        if (activity.conversationFid != null) {
            // This call is not posted to the UI thread; it runs on whatever thread delivered the
            // event.
            ConversationManager.getInstance().markConversationRead(activity.conversationFid);
        }
    }
}
