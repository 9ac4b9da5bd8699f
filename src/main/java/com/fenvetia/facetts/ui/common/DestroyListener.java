/*
 * Replaces the normal surface listener after a timeout, so a surface that arrives late hides the
 * texture instead of starting playback; a failure while hiding is logged, not thrown.
 */
package com.fenvetia.facetts.ui.common;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

class DestroyListener implements TextureView.SurfaceTextureListener {

	final VideoPlayer owner;

	DestroyListener(VideoPlayer player) {
		owner = player;
	}

	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		try {
			owner.hideTexture();
		} catch (Exception e) {
			Log.e("MediaPlayerObject", "textureListenerCancelled -" + (e.getMessage() != null ? e.getMessage() : ""));
		}
	}

	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// True tells the TextureView to release the SurfaceTexture itself.
		return true;
	}

	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
