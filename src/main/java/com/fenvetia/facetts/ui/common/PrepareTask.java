/*
 * Runs the blocking MediaPlayer.prepare on a background thread; on failure it cleans up and
 * reports an error, and the exception message is passed to onPrepareFinished on the main thread.
 */
package com.fenvetia.facetts.ui.common;

import android.os.AsyncTask;

class PrepareTask extends AsyncTask {

	final VideoPlayer owner;

	PrepareTask(VideoPlayer player) {
		owner = player;
	}

	protected void onPreExecute() {

	}

	protected synchronized String prepareInBackground(String... args) {
		try {
			owner.mediaPlayer.prepare();
		} catch (Throwable e) {
			owner.showThumbnail();
			owner.releaseMediaPlayer(owner.mediaPlayer);
			owner.hideTexture();
			if (owner.callback != null) {
				owner.callback.onVideoError(owner.tag, owner.index);
			}
			return e.getMessage();
		}
		return null;
	}

	protected void onPrepareFinished(String res) {
		// If the owner's prepareTask was cleared before this finished, the result is discarded:
		// the texture is hidden and the player released.
		if (owner.prepareTask != null) {
			owner.prepareTask = null;
			if (res != null) {
				if (owner.callback != null) {
					owner.callback.onVideoError(owner.tag, owner.index);
				}
			}
		} else if (owner.mediaPlayer != null) {
			owner.hideTexture();
			owner.releaseMediaPlayer(owner.mediaPlayer);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return prepareInBackground((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onPrepareFinished((String)result);
	}
}
