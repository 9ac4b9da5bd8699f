/*
 * Restores the still thumbnail and hides the overlay that StartPlaybackRunnable shows during
 * playback; either view may be null and is then skipped.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class ShowThumbnailRunnable implements Runnable {

	final VideoPlayer owner;

	ShowThumbnailRunnable(VideoPlayer player) {
		owner = player;
	}

	public void run() {
		if (owner.thumbnail != null) {
			owner.thumbnail.setVisibility(View.VISIBLE);
		}
		if (owner.overlay != null)
			owner.overlay.setVisibility(View.INVISIBLE);
	}
}
