/*
 * Stores a fetched image's bytes in the cache's store under one key, then hands the result to
 * every callback waiting on that key in cache.pendingCallbacks and removes that waiting list.
 * Errors reach the waiting callbacks the same way. Nothing is delivered once the executor is shut
 * down or terminated, so late results after shutdown reach no waiting callback.
 */
package com.fenvetia.facetts.common.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;

class CachingImageCallback implements ImageCallback {

	final AssetManager cache;
	final String key;
	final ExecutorService executor;

	CachingImageCallback(final AssetManager cache, final String key, final ExecutorService executor) {
		this.cache = cache;
		this.key = key;
		this.executor = executor;
	}

	public void onError() {
		if (!executor.isShutdown() && !executor.isTerminated() && cache.pendingCallbacks.containsKey(key)) {
			final List<ImageCallback> callbacks = cache.pendingCallbacks.get(key);
			for (int i = 0; i < callbacks.size(); i++)
				callbacks.get(i).onError();
			cache.pendingCallbacks.remove(key);
		}
	}

	public void onBitmap(Bitmap b) {
	}

	public void onBytes(final byte[] bytes){
		// The write happens only when no entry exists for the key, so a repeated delivery never
		// overwrites the stored image. A failed write is printed, and delivery to the waiters
		// still goes ahead.
		if (!cache.cache.hasEvent(key))
			try {
				cache.cache.putEventImage(key, bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}

		if (!executor.isShutdown() && !executor.isTerminated() && cache.pendingCallbacks.containsKey(key)) 
		{
			final List<ImageCallback> callbacks = cache.pendingCallbacks.get(key);
			for (int i = 0; i < callbacks.size(); i++) {
					// The bytes are decoded again inside the loop, so each waiting callback gets
					// its own Bitmap instance.
					callbacks.get(i).onBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			}
			cache.pendingCallbacks.remove(key);
		}
	}
}
