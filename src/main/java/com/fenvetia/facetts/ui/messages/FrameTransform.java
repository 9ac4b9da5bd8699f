/*
 * Maps one bitmap frame to another; the implementation decides whether the result is a new bitmap.
 */
package com.fenvetia.facetts.ui.messages;

import android.graphics.Bitmap;

public interface FrameTransform {

    Bitmap transform(Bitmap source);
}
