/*
 * Runs on the UI thread to put a loaded avatar bitmap on the card view. It then calls the view's
 * card action listener, if one is set, so that dependants can refresh.
 */
package com.fenvetia.facetts.ui.discover2;

import android.graphics.Bitmap;

class AvatarBitmapUpdate implements Runnable {
    final AvatarBitmapCallback2 callback;
    final Bitmap bitmap;

    AvatarBitmapUpdate(AvatarBitmapCallback2 callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        callback.view.setAvatarBitmap(bitmap);
        if (callback.view.callback != null) {
            callback.view.callback.onCardAction();
        }
    }
}
