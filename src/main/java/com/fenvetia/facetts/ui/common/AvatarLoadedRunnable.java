/*
 * Carries a loaded asset path and its video flag onto the view's message queue, where run passes
 * them to the avatar view's load handler.
 */
package com.fenvetia.facetts.ui.common;

class AvatarLoadedRunnable implements Runnable {
    final NewAvatarView view;
    final String path;
    final boolean video;

    AvatarLoadedRunnable(NewAvatarView view, String path, boolean video) {
        this.view = view;
        this.path = path;
        this.video = video;
    }

    @Override
    public void run() {
        view.onAssetLoaded(path, video);
    }
}
