/*
 * Connects the video view's callbacks to SnapReuse. A click toggles playback. A size change refits
 * the texture to the video's width and height, but only while a player exists and is playing.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.ui.common.PlaybackListener;

class SnapReusePlaybackListener implements PlaybackListener {
    final SnapReuse reuse;

    SnapReusePlaybackListener(SnapReuse reuse) {
        this.reuse = reuse;
    }

    @Override public void onClicked() {
        reuse.togglePlayback();
    }

    @Override public void onSizeChanged() {
        if (reuse.mediaPlayer != null && reuse.playing) {
            reuse.adjustTextureAspect(reuse.mediaPlayer.getVideoWidth(), reuse.mediaPlayer.getVideoHeight());
        }
    }
}
