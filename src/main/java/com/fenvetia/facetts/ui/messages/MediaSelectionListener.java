/*
 * Events a media grid reports when items are picked or dropped, or when selection mode changes.
 */
package com.fenvetia.facetts.ui.messages;

public interface MediaSelectionListener {
    void onSelectionModeChanged(boolean activated);

    void onSelected(String mid);

    void onDeselected(String mid);
}
