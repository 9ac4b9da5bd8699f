/*
 * Two callbacks for the add-members screen: one with the chosen fids and one for leaving without a
 * choice.
 */
package com.fenvetia.facetts.ui.chatRooms;

import java.util.ArrayList;

public interface AddFragmentListener {
    void onMembersChosen(ArrayList<String> arrayList);
    void onCancel();
}
