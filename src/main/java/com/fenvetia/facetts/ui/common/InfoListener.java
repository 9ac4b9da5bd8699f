/*
 * Swaps the thumbnail for the video once the first frame is rendered; the texture stays invisible
 * from surface availability until then, which the visibility check relies on.
 */
package com.fenvetia.facetts.ui.common;

import android.media.MediaPlayer;
import android.view.View;

class InfoListener implements MediaPlayer.OnInfoListener {
	
	final VideoPlayer owner;

	InfoListener(VideoPlayer player) {
		owner = player;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			if (owner.textureView != null && owner.textureView.getVisibility() == View.INVISIBLE) {
				owner.textureView.setVisibility(View.VISIBLE);
				owner.thumbnail.setVisibility(View.INVISIBLE);
			}
		}
		return true;
	}
}
