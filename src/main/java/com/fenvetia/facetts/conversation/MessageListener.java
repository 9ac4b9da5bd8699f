package com.fenvetia.facetts.conversation;

/**
 * Notified when a message or an acknowledgement is queued for sending to a conversation
 *
 */
public interface MessageListener
{
	void onMessageQueued(String remote, String text);
}
