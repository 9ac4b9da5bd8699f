/*
 * Runs on the UI thread after a new image arrives: it clears the avatar's display name, stores the
 * new image key and asks the avatar to redraw.
 */
package com.fenvetia.facetts.ui.settings;

class AvatarUpdateRunnable implements Runnable
{
    final AvatarUploadListener listener;

    final String value;

    AvatarUpdateRunnable( AvatarUploadListener listener, String value ) { this.listener = listener; this.value = value; }

    @Override
    public void run()
    {
        listener.avatar.displayName = null;
        listener.avatar.imageKey = value;
        listener.avatar.updateImage();
    }
}
