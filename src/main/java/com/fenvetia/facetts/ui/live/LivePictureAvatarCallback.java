/*
 * Waits for an image to arrive for a live picture view, then sets it as the avatar on the UI
 * thread.
 */
package com.fenvetia.facetts.ui.live;

import android.util.Log;

import com.fenvetia.facetts.common.media.DataChangeListener;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;

class LivePictureAvatarCallback implements DataChangeListener {
    final LivePictureView pictureView;

    LivePictureAvatarCallback(LivePictureView owner) {
        pictureView = owner;
    }

    @Override
    public void onDataChanged(String tempFid, String fileName, String mimeType) {
        // Other media types are ignored and leave the listener registered, so it keeps waiting for
        // an image.
        if (mimeType.equals(MediaType.IMAGE.toString())) {
            try {
                // Removing the listener first makes it fire once; failures here are logged, not
                // thrown back.
                FlowController.getInstance().getImageStore().removeListener(tempFid, pictureView.imageListener);
                pictureView.activity.runOnUiThread(new LivePictureAvatarRunnable(this, fileName));
            } catch (Exception e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
            }
        }
    }

}
