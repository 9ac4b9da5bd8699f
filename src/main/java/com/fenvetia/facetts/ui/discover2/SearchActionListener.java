/*
 * Receives the facett id of a search row whose engage button was tapped.
 */
package com.fenvetia.facetts.ui.discover2;

public interface SearchActionListener {

    void onSearchSelected(String targetFid);
}
