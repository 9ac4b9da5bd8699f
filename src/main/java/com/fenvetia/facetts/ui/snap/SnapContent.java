/*
 * Pairs a snap's bitmap with its URI; isComplete is true only when both are set.
 */
package com.fenvetia.facetts.ui.snap;

import android.graphics.Bitmap;
import android.net.Uri;

public class SnapContent {
    public Bitmap bitmap = null;
    public Uri uri = null;

    public boolean isComplete() {
        return bitmap != null && uri != null;
    }
}
