/*
 * On completion, shows the thumbnail, releases the player and hides the texture, without changing
 * state or notifying any callback.
 */
package com.fenvetia.facetts.ui.common;

import android.media.MediaPlayer;

class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoPlayer owner;

	ReleaseOnCompletionListener(VideoPlayer player) {
		owner = player;
	}

	public void onCompletion(MediaPlayer mp) {
		owner.showThumbnail();
		owner.releaseMediaPlayer(owner.mediaPlayer);
		owner.hideTexture();
	}
}
