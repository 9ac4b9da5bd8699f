/*
 * Runs on the UI thread to show a downloaded group avatar: it decodes the file, scales it and puts
 * it on the fragment's picture view.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.fenvetia.facetts.util.ImageUtils;

class AvatarBitmapUpdater implements Runnable {
    final AvatarDownloadCallback parent;
    final String avatarPath;

    AvatarBitmapUpdater(AvatarDownloadCallback parent,String avatarPath) {
        this.parent = parent;
        this.avatarPath = avatarPath;
    }

    @Override
    public void run() {
        try {
            // The scaled bitmap is stored on the fragment as well, so currentBitmap always matches
            // what the view shows.
            parent.fragment.currentBitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeFile(avatarPath), 2);
            parent.fragment.groupPictureView.setImageBitmap(parent.fragment.currentBitmap);
        } catch (Throwable t) {
            // Any error, including a failed decode, is only logged; the "" prefix turns a null
            // message into a string.
            Log.e(getClass().getName(), "" + t.getMessage(), t);
        }
    }
}
