/*
 * A callback interface with two notifications: a click and a size change.
 */
package com.fenvetia.facetts.ui.common;

public interface PlaybackListener {
    void onClicked();

    void onSizeChanged();
}
