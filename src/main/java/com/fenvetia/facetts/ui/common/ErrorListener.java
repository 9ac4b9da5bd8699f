/*
 * On a player error, sets the error state, shows the thumbnail, releases the player and hides the
 * texture; the owner is flagged stopped only when a callback was notified.
 */
package com.fenvetia.facetts.ui.common;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {

	final VideoPlayer owner;

	ErrorListener(VideoPlayer player) {
		owner = player;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		owner.state = PlayerState.error;
		owner.showThumbnail();
		owner.releaseMediaPlayer(mp);
		owner.hideTexture();
		if (owner.callback != null) {
			owner.callback.onVideoError(owner.tag, owner.index);
			owner.stopped = true;
		}
		return true;
	}
}
