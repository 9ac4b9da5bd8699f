/*
 * Receives the newly selected fid, its display name and whether it is a network.
 */
package com.fenvetia.facetts.ui.contacts;

public interface QueryStateListener {
    void onSelectionChanged( String fid, String name, boolean isNetwork);
}
