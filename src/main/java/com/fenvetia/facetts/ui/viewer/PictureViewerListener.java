/*
 * Implemented by ViewerActivity so picture pages can report their details and single taps.
 */
package com.fenvetia.facetts.ui.viewer;

import java.io.File;

public interface PictureViewerListener {

    void showPicture(int index, String sender, long timestamp, int kifCount, File fullPath);
    void onSingleTap();

}
