/*
 * Decodes an image file and shows it in the others fragment's icon view, making that view visible.
 */
package com.fenvetia.facetts.ui.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

class LiveOthersSetImageRunnable implements Runnable {
    final LiveOthersUploadCallback callback;
    final String fileName;

    LiveOthersSetImageRunnable(LiveOthersUploadCallback owner, String filename) {
        this.callback = owner;
        this.fileName = filename;
    }

    @Override
    public void run() {
        try {
            // An undecodable file yields null, which clears the icon yet still makes it visible;
            // thrown errors, out-of-memory included, are only logged.
            Bitmap bm = BitmapFactory.decodeFile(fileName);
            callback.fragment.iconView.setImageBitmap(bm);
            callback.fragment.iconView.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            Log.e("ChatRoomModiFAsync", "" + t.getMessage(), t);
        }
    }
}
