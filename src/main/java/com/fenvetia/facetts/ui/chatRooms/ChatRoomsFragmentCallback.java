/*
 * Callback interface with three no-argument notifications that implementers receive without
 * returning anything.
 */
package com.fenvetia.facetts.ui.chatRooms;

public interface ChatRoomsFragmentCallback {
    void onBleReady();

    void onBleStopped();

    void onBleRefresh();
}
