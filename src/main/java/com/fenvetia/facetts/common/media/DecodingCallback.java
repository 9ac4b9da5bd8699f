/*
 * Handles the download that AssetManager.loadBitmap starts. It decodes the bytes with the owner's
 * decodeBitmap, caches the bitmap, and passes it on. Results and errors are forwarded only while
 * the executor is neither shut down nor terminated and the wrapped callback is non-null.
 */
package com.fenvetia.facetts.common.media;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;

class DecodingCallback implements ImageCallback {

    final AssetManager owner;
    final String key;
    final ExecutorService service;
    final ImageCallback callback;

    DecodingCallback(AssetManager assetManager, String key, ExecutorService service, ImageCallback imageCallback) {
        this.owner = assetManager;
        this.key = key;
        this.service = service;
        this.callback = imageCallback;
    }

    @Override
    public void onError() {
        if (!this.service.isShutdown() && !this.service.isTerminated() && this.callback != null) {
            this.callback.onError();
        }
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
    }

    @Override
    public void onBytes(byte[] data) {
        Bitmap bitmap = null;
        try {
            bitmap = this.owner.decodeBitmap(data);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // LruCache rejects null values, so only cache a decoded bitmap
        if (bitmap != null && owner.bitmapCache.get(key) == null) {
            owner.bitmapCache.put(key, bitmap);
        }
        if (!this.service.isShutdown() && !this.service.isTerminated() && this.callback != null) {
            // When decoding threw, bitmap is null here, so the caller gets onBitmap(null) rather
            // than onError.
            this.callback.onBitmap(bitmap);
        }

    }

}
