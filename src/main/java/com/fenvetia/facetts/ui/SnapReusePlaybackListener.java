package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.ui.common.PlaybackListener;

class SnapReusePlaybackListener implements PlaybackListener {
    final SnapReuse reuse;

    SnapReusePlaybackListener(SnapReuse reuse) {
        this.reuse = reuse;
    }

    @Override public void onPlaybackToggled() {
        reuse.togglePlayback();
    }

    @Override public void onVideoPrepared() {
        if (reuse.mediaPlayer != null && reuse.playing) {
            reuse.adjustTextureAspect(reuse.mediaPlayer.getVideoWidth(), reuse.mediaPlayer.getVideoHeight());
        }
    }
}
