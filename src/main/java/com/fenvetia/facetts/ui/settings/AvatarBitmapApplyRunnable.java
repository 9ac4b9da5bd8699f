/*
 * Shows a decoded avatar bitmap on the UI thread. It makes the image view visible, sets the
 * bitmap, caches it in the shared image store and hides the empty placeholder.
 */
package com.fenvetia.facetts.ui.settings;

import android.graphics.Bitmap;
import android.view.View;

import com.fenvetia.facetts.controller.FlowController;

class AvatarBitmapApplyRunnable implements Runnable
{
    final AvatarBitmapLoadTask task;

    final Bitmap bitmap;

    AvatarBitmapApplyRunnable( AvatarBitmapLoadTask task, Bitmap bitmap ) { this.task = task; this.bitmap = bitmap; }

    @Override
    public void run() {
        task.avatar.avatarView.setVisibility( View.VISIBLE );
        task.avatar.avatarView.setImageBitmap( bitmap );
        // The cache key is the file path the load task decoded.
        FlowController.getInstance().getImageStore().putBitmap( task.path, bitmap );
        task.avatar.emptyAvatarView.setVisibility( View.INVISIBLE );
    }
}
