/*
 * Callbacks to display one snap by index and report single taps.
 */
package com.fenvetia.facetts.ui.viewer;

public interface SnapViewerListener {

    void showSnap(int index, String sender, long timestamp, int kifCount, String videoPath);
    void onSingleTap();

}
