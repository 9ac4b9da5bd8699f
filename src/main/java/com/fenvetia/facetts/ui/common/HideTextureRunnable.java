/*
 * Hides the owner's texture and detaches its surface listener, so later surface events no longer
 * reach the player.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class HideTextureRunnable implements Runnable {

	final VideoPlayer owner;

	HideTextureRunnable(VideoPlayer player) {
		owner = player;
	}

	public void run() {
		if (owner.textureView != null) {
			owner.textureView.setSurfaceTextureListener(null);
			owner.textureView.setVisibility(View.INVISIBLE);
		}
	}
}
