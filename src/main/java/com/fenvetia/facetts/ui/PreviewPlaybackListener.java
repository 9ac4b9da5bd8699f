/*
 * Passes playback view events to the preview. A tap toggles playback. A size change refits the
 * aspect transform from the video dimensions, but only while a player exists and is playing.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.ui.common.PlaybackListener;

class PreviewPlaybackListener implements PlaybackListener {
    final CameraStoryPreview preview;

    PreviewPlaybackListener(CameraStoryPreview vsp){
        preview = vsp;
    }

    @Override
    public void onClicked() {
        preview.togglePlayback();
    }

    @Override
    public void onSizeChanged() {
        if (preview.mediaPlayer != null && preview.isPlaying) {
            preview.applyAspectTransform(preview.mediaPlayer.getVideoWidth(), preview.mediaPlayer.getVideoHeight());
        }
    }
}
