/*
 * Runs on the UI thread to show a delivered avatar bitmap: it sets the scaled image, notifies the
 * card listener, then swaps the placeholder image for the avatar view.
 */
package com.fenvetia.facetts.ui.discover2;

import android.graphics.Bitmap;
import android.view.View;

import com.fenvetia.facetts.util.ImageUtils;

class AvatarBitmapUpdater implements Runnable {

    final AvatarBitmapCallback callback;
    final Bitmap bitmap;

    AvatarBitmapUpdater(AvatarBitmapCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            callback.avatarView.avatarView.setImageBitmap(ImageUtils.scale(bitmap, 2));
            if (callback.avatarView.listener != null) {
                callback.avatarView.listener.onCardAction();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // These visibility changes run even if scaling or the listener throws above.
        callback.avatarView.emptyAvatarImg.setVisibility(View.INVISIBLE);
        callback.avatarView.avatarView.setVisibility(View.VISIBLE);
    }
}
