/*
 * On a playback error, hands the player to the avatar view for release. Returns true to mark the
 * error handled, so no completion callback follows.
 */
package com.fenvetia.facetts.ui.boarding;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    final VideoAvatarView avatarView;

    PlayerErrorListener(VideoAvatarView avatarView) {
        this.avatarView = avatarView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        avatarView.releasePlayer(mp);
        return true;
    }
}
