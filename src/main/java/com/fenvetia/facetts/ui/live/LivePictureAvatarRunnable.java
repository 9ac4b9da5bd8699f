/*
 * UI-thread step that passes the received file name to the picture view's setAvatar; the callback
 * posts it after unregistering.
 */
package com.fenvetia.facetts.ui.live;

class LivePictureAvatarRunnable implements Runnable {
    final LivePictureAvatarCallback callback;
    final String fileName;

    LivePictureAvatarRunnable(LivePictureAvatarCallback owner, String fName) {
        callback = owner;
        fileName = fName;
    }

    @Override
    public void run() {
        callback.pictureView.setAvatar(fileName);
    }

}
