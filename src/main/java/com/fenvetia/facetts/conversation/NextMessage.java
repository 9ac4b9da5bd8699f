/*
 * Mutable message holder with public timestamp, id, text and acknowledged fields, tied permanently
 * to one ConversationManager.
 */
package com.fenvetia.facetts.conversation;

public class NextMessage
{
    final ConversationManager owner;
    public long timestamp;
    public int messageId;
    public String text;
    public boolean acknowledged;

    public NextMessage(ConversationManager caller)
    {
        owner = caller;
    }
}
