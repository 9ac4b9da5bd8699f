package com.fenvetia.facetts.util;

import android.app.Activity;
import android.graphics.Bitmap;

public class BitmapHelper {

    // scales the avatar down to the screen width, keeping its ratio
    public static Bitmap fitAvatar(Activity activity, Bitmap bitmap) {
        int maxWidth = activity.getResources().getDisplayMetrics().widthPixels;
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        int height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }
}
