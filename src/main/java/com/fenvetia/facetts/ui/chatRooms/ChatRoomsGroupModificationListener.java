/*
 * Callback for editing a group: add a member, or remove the member at a given position.
 */
package com.fenvetia.facetts.ui.chatRooms;

public interface ChatRoomsGroupModificationListener {
    void onAddMember();
    void onRemoveMember(int position);
}
