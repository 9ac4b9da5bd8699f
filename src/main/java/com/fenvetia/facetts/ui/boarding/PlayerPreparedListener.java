/*
 * Once the player is prepared, marks the avatar view prepared and sizes its texture from the
 * player. It then starts muted looping playback if a start was requested, or else seeks to the
 * first frame.
 */
package com.fenvetia.facetts.ui.boarding;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoAvatarView avatarView;

    PlayerPreparedListener(VideoAvatarView avatarView){
        this.avatarView = avatarView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        avatarView.prepared = true;

        avatarView.setTextureSize(mp);

        // The view's own player field is checked, not mp, so nothing plays if that field has been
        // cleared.
        if (avatarView.mediaPlayer != null) {
            if (avatarView.pendingStart) {
                avatarView.mediaPlayer.setLooping(true);
                avatarView.mediaPlayer.setVolume(0.0f, 0.0f);
                avatarView.mediaPlayer.start();
                avatarView.isPlaying = true;
            }else{
                avatarView.mediaPlayer.seekTo(0);
            }
        }
    }
}
