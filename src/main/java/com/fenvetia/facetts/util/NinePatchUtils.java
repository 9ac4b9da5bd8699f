/*
 * Copies the four padding values of a nine-patch chunk into a Rect, with parseChunk and getPadding
 * giving the same result as parse.
 */
package com.fenvetia.facetts.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// reads the padding of a compiled nine-patch chunk (Bitmap.getNinePatchChunk())
public class NinePatchUtils {
    public final Rect padding = new Rect();

    public static NinePatchUtils parse(byte[] chunk) {
        NinePatchUtils result = new NinePatchUtils();
        // A null chunk or one under 32 bytes gives all-zero padding, not an error.
        if (chunk == null || chunk.length < 32) {
            return result;
        }
        // Reads in the device's native byte order and skips 12 bytes, then takes left, right, top
        // and bottom as four consecutive ints.
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        buffer.position(12);
        result.padding.left = buffer.getInt();
        result.padding.right = buffer.getInt();
        result.padding.top = buffer.getInt();
        result.padding.bottom = buffer.getInt();
        return result;
    }

    public static NinePatchUtils parseChunk(byte[] chunk) {
        return parse(chunk);
    }

    public static NinePatchUtils getPadding(byte[] chunk) {
        return parse(chunk);
    }
}
