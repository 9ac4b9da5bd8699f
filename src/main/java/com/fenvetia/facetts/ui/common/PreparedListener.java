/*
 * Once prepared, sizes the video, attaches the completion listener and schedules startRunnable
 * after a random delay in [0, maxDelayMs) ms; maxDelayMs must be positive or nextInt throws.
 */
package com.fenvetia.facetts.ui.common;

import android.media.MediaPlayer;

import java.util.Random;

class PreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoPlayer owner;

	PreparedListener(VideoPlayer player) {
		owner = player;
	}

	public void onPrepared(MediaPlayer mp) {
		owner.state = PlayerState.prepared;
		owner.resizeVideo(mp);
		if (owner.mediaPlayer != null) {
			owner.mediaPlayer.setOnCompletionListener(owner.completionListener);
			Random rand = new Random();
			owner.handler.postDelayed(owner.startRunnable, rand.nextInt(owner.maxDelayMs));
		}
	}
}
