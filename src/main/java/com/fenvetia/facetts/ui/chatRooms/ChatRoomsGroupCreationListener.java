/*
 * Callback for the member picker: either cancel, or finish with the list of selected fids.
 */
package com.fenvetia.facetts.ui.chatRooms;

import java.util.ArrayList;

public interface ChatRoomsGroupCreationListener {
    void onCancel();
    void onMembersSelected(ArrayList selectedFids);
}
