/*
 * Callback type for conversation changes, receiving one ConversationEvent value per call.
 */
package com.fenvetia.facetts.conversation;

public interface ChangeListener
{
	public void onConversationEvent(ConversationEvent event);
}
