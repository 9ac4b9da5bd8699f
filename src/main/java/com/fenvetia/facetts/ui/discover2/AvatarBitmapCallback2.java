/*
 * Receives an avatar bitmap for a CardPictureView and hands it to the UI thread through
 * AvatarBitmapUpdate. It does nothing if the request was cancelled or the view has no activity;
 * errors and raw bytes are ignored.
 */
package com.fenvetia.facetts.ui.discover2;

import android.graphics.Bitmap;
import android.util.Log;

import com.fenvetia.facetts.common.media.ImageCallback;

class AvatarBitmapCallback2 implements ImageCallback {
    final CardPictureView view;
    /**
     * Set by cancel(); once true, later bitmaps are dropped instead of being posted.
     */
    private boolean cancelled;

    AvatarBitmapCallback2(CardPictureView view) {
        this.view = view;
        cancelled = false;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onBytes(byte[] bytes) {

    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        if (!cancelled && view.activity != null) {
            Log.i(CardPictureView.class.getSimpleName(), "BitmapCallback card bim callback");
            view.activity.runOnUiThread(new AvatarBitmapUpdate(this, bitmap));
        }
    }

    public void cancel() {
        this.cancelled = true;
    }
}
