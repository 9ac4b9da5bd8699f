/*
 * Receives the outcome of an image load as raw bytes, as a decoded Bitmap, or as an error.
 */
package com.fenvetia.facetts.common.media;

import android.graphics.Bitmap;

public interface ImageCallback{
	public void onBytes(byte[] bytes);
	public void onBitmap(Bitmap bitmap);
	public void onError();
}
