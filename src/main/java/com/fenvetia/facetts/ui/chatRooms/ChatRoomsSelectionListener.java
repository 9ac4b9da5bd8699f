/*
 * Reports either a chosen id string or that the choice was cancelled.
 */
package com.fenvetia.facetts.ui.chatRooms;

public interface ChatRoomsSelectionListener {
    public void onFidSelected(String fid);
    public void onCancel();}
