/*
 * Actions the pack list adapter hands to its host: the removal check, clearing and moving a pack.
 */
package com.fenvetia.facetts.ui.stickers;

public interface PackActionListener
{

    boolean canRemove();

    void onClearRequested();

    void onPackMoved(String packId, boolean beforeDuplicate, int position, int duplicatePosition);

}
