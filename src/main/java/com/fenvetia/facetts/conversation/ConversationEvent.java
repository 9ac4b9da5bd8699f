/*
 * Kinds of conversation change passed to ChangeListener.onConversationEvent callbacks.
 */
package com.fenvetia.facetts.conversation;

public enum ConversationEvent
{
    newMessage,
    other,
    newConversation;
}
