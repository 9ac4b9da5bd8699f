/*
 * Bitmap memory cache whose capacity is counted in kilobytes, because sizeOf reports each entry's
 * byte count divided by 1024.
 */
package com.fenvetia.facetts.ui.stickers;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache
{

    final StickerView view;

    BitmapLruCache(StickerView view, int maxSize)
    {
        super(maxSize);
        this.view = view;
    }

    // Size in kilobytes
    protected int sizeOfBitmap(String key, Bitmap bitmap)
    {
        // Integer division, so a 4194304-byte bitmap counts as 4096, and maxSize must be given in
        // the same unit.
        return bitmap.getByteCount() / 1024;
    }

    protected int sizeOf(Object key, Object value)
    {
        return sizeOfBitmap((String)key, (Bitmap)value);
    }
}
