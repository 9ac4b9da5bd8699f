/*
 * Implemented by ViewerActivity so message pages can report their details and single taps.
 */
package com.fenvetia.facetts.ui.viewer;

public interface ViewerListener {
    void showMessage(int index, String sender, long timestamp, int kifCount);
    void onSingleTap();
}
