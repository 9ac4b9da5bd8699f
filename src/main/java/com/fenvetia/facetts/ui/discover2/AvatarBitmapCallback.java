/*
 * Receives the loaded avatar image for one EventAvatarView and, unless cancelled or the view has
 * no activity, hands it to an AvatarBitmapUpdater on the UI thread.
 */
package com.fenvetia.facetts.ui.discover2;

import android.graphics.Bitmap;
import android.util.Log;

import com.fenvetia.facetts.common.media.ImageCallback;

class AvatarBitmapCallback implements ImageCallback {

    final EventAvatarView avatarView;
    private boolean cancelled;

    AvatarBitmapCallback(EventAvatarView avatarView) {
        this.avatarView = avatarView;
        this.cancelled = false;
    }

    @Override
    public void onBitmap(final Bitmap bitmap) {
        // Replace with the corresponding bitmap
        if ((cancelled) || (avatarView.activity == null)) {
            return;
        }

        Log.i("BitmapCallback", "bim callback");
        avatarView.displayName = null;
        avatarView.activity.runOnUiThread(new AvatarBitmapUpdater(this, bitmap));
    }

    @Override
    public void onError() {
        // Nothing to do
    }

    @Override
    public void onBytes(byte[] receivedBytes) {

    }

    public void cancel() {
        this.cancelled = true;
    }
}
