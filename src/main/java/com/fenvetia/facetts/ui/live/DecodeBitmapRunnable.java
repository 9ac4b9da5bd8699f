/*
 * Decodes an image file from disk and hands the bitmap to the fragment held by the upload callback
 * that created this runnable.
 */
package com.fenvetia.facetts.ui.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

class DecodeBitmapRunnable implements Runnable {
    final LiveModificationUploadCallback callback;
    final String fileName;

    DecodeBitmapRunnable(LiveModificationUploadCallback owner, String filename) {
        callback = owner;
        fileName = filename;
    }

    @Override
    public void run() {
        try {
            // decodeFile returns null for a missing or undecodable file, so showPicture may
            // receive null; any Throwable, out-of-memory included, is only logged.
            Bitmap bm = BitmapFactory.decodeFile(fileName);
            callback.fragment.showPicture(bm);
        } catch (Throwable t) {
            Log.e("ChatRoomModiFAsync", "" + t.getMessage(), t);
        }
    }
}
