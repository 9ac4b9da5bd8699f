/*
 * Fires if the surface is not ready in time: it reports an error and swaps in destroyListener so
 * that a late surface is hidden.
 */
package com.fenvetia.facetts.ui.common;

class TimeoutRunnable implements Runnable {

	final VideoPlayer owner;

	TimeoutRunnable(VideoPlayer player) {
		owner = player;
	}

	public void run() {
		if (owner.textureView != null && !owner.textureView.isPrepared()) {
			owner.textureView.setSurfaceTextureListener(owner.destroyListener);
			if (owner.callback != null) {
				owner.callback.onVideoError(owner.tag, owner.index);
			}
		}
	}
}
