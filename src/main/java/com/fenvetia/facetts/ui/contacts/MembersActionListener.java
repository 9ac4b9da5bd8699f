/*
 * Host callbacks that members screens fire with a fid for remove or add actions, plus onDone.
 */
package com.fenvetia.facetts.ui.contacts;

public interface MembersActionListener {
    void onRemove(String fid);
    void onAdd(String fid);
    void onDone();
}
