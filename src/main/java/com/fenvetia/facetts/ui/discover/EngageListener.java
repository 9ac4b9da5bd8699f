/*
 * Receives the fid of a radar entry the user chose to engage.
 */
package com.fenvetia.facetts.ui.discover;

public interface EngageListener {
    public void onEngage(String fid);
}
