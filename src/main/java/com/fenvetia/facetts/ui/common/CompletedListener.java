/*
 * Handles the end of playback. The thumbnail is shown, the player released and the texture hidden
 * in every case, but the completed state and the onVideoCompleted callback apply only when the
 * owner is not stopped.
 */
package com.fenvetia.facetts.ui.common;

import android.media.MediaPlayer;

class CompletedListener implements MediaPlayer.OnCompletionListener {

	final VideoPlayer owner;

	CompletedListener(VideoPlayer player) {
		owner = player;
	}

	public void onCompletion(MediaPlayer mp) {
		if (!owner.stopped) {
			owner.state = PlayerState.completed;
			owner.showThumbnail();
			owner.releaseMediaPlayer(owner.mediaPlayer);
			owner.hideTexture();
			if (owner.callback != null) {
				owner.callback.onVideoCompleted(owner.tag, owner.index);
			}
		} else {
			owner.showThumbnail();
			owner.releaseMediaPlayer(owner.mediaPlayer);
			owner.hideTexture();
		}
	}
}
