/*
 * Starts video setup once the TextureView's surface exists: it cancels the pending timeout on the
 * owner's handler, keeps the texture hidden until frames render, records the new state and calls
 * initVideo. Returning false from onSurfaceTextureDestroyed leaves releasing the SurfaceTexture to
 * the app.
 */
package com.fenvetia.facetts.ui.common;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

class AvailableListener implements TextureView.SurfaceTextureListener {

	final VideoPlayer owner;

	AvailableListener(VideoPlayer player) {
		owner = player;
	}

	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Remove timeout
		owner.handler.removeCallbacks(owner.timeoutRunnable);
		if ((owner.activity != null) && (owner.textureView != null)) {
			owner.textureView.setVisibility(View.INVISIBLE);
		}
		owner.state = PlayerState.textureAvaible;
		owner.initVideo();
	}

	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

}
