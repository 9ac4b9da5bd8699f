package com.fenvetia.facetts.conversation;

import java.util.ArrayList;

// Single-element list carrying the facett id to look up
class ParticipantList extends ArrayList {
    final ConversationManager owner;
    final String facettId;
    ParticipantList(ConversationManager caller, String facettId)
    {
        super();
        owner = caller;
        this.facettId = facettId;
        this.add(facettId);
    }
}
