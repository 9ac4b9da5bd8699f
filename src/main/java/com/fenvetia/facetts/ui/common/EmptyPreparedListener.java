/*
 * A prepared listener whose onPrepared does nothing, so preparation triggers no resizing or
 * playback.
 */
package com.fenvetia.facetts.ui.common;

import android.media.MediaPlayer;

class EmptyPreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoPlayer owner;

	EmptyPreparedListener(VideoPlayer player) {
		owner = player;
	}

	public void onPrepared(MediaPlayer mp) {

	}

}
