/*
 * Receives the fid of a radar row whose engage button was tapped.
 */
package com.fenvetia.facetts.ui.discover2;

public interface ContactRequestListener {

    void onContactRequest(String targetFid);
}
