/*
 * Callbacks from the live list to its host: a live chosen, a header refresh, and whether the list
 * is at its top.
 */
package com.fenvetia.facetts.ui.live;

public interface OnLiveListener {
    void onLiveSelected(String cid, String gid, String name);

    void refreshHeader();

    void onListAtTop();

    void onListNotAtTop();
}
