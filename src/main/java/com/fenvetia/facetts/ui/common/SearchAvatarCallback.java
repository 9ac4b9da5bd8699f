/*
 * Receives the avatar bitmap for one token and shows it through view.post, which runs on the UI
 * thread. It shows the bitmap only if the view is still bound to that same token.
 */
package com.fenvetia.facetts.ui.common;

import android.graphics.Bitmap;

import com.fenvetia.facetts.common.media.ImageCallback;

class SearchAvatarCallback implements ImageCallback, Runnable {
    final SearchAvatarView view;
    final String token;
    private Bitmap bitmap;

    SearchAvatarCallback(SearchAvatarView view, String token) {
        this.view = view;
        this.token = token;
    }

    @Override
    public void onBytes(byte[] bytes) {
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        view.post(this);
    }

    @Override
    public void onError() {
    }

    @Override
    public void run() {
        // The token check drops a result that arrives after the view has been rebound to another
        // avatar or cleared.
        if (bitmap != null && token.equals(view.currentToken)) {
            view.showBitmap(bitmap);
        }
    }
}
