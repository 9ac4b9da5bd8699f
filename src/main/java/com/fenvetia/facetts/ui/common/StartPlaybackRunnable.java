/*
 * Starts playback when the delayed start fires, showing the overlay and muting through zero volume
 * if requested; if the owner was stopped meanwhile, the player is released instead.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class StartPlaybackRunnable implements Runnable {

	final VideoPlayer owner;

	StartPlaybackRunnable(VideoPlayer player) {
		owner = player;
	}

	public void run() {
		if (!owner.stopped) {
			owner.state = PlayerState.playing;
			if (owner.mediaPlayer != null) {
				if (owner.overlay != null)
					owner.overlay.setVisibility(View.VISIBLE);
				owner.mediaPlayer.start();
				if (owner.muted) {
					owner.mediaPlayer.setVolume(0, 0);
				}
			}
		} else {
			owner.releaseMediaPlayer(owner.mediaPlayer);
		}
	}
}
