/*
 * Watches data-change events for an avatar view. When a changed path matches the expected avatar
 * or video path, it posts the load to the view's thread.
 */
package com.fenvetia.facetts.ui.common;

import com.fenvetia.facetts.common.media.DataChangeListener;

class AvatarDataListener implements DataChangeListener {
    final NewAvatarView view;
    final String key;
    final String avatarPath;
    final String videoPath;

    AvatarDataListener(NewAvatarView view, String key, String avatarPath, String videoPath) {
        this.view = view;
        this.key = key;
        this.avatarPath = avatarPath;
        this.videoPath = videoPath;
    }

    @Override
    public void onDataChanged(String key, String path, String onBehalf) {
        // The event key is ignored and matching is by path; the video flag is true only for a
        // match on videoPath.
        if (path != null && (path.equals(avatarPath) || path.equals(videoPath))) {
            view.post(new AvatarLoadedRunnable(view, path, path.equals(videoPath)));
        }
    }
}
