/*
 * Actions that the group edit screens ask their host to carry out.
 */
package com.fenvetia.facetts.ui.chatRooms;

import java.util.ArrayList;

public interface GroupModificationCallback {
    void openScreen(String gid, Class screen);
    void showEditTools();
    void saveChanges();
    void addMembers(ArrayList<String> fids);
    void pickPhoto();
    void removeGroup();
    void onCancel();
}
