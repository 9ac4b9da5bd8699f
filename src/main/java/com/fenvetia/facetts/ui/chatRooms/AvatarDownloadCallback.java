/*
 * Reacts when the image store reports that an avatar file is ready. It stops further notices for
 * that fid and posts an AvatarBitmapUpdater to the UI thread.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.common.media.DataChangeListener;
import com.fenvetia.facetts.controller.FlowController;

class AvatarDownloadCallback implements DataChangeListener {
    final ChatRoomsGroupModificationFragment fragment;

    AvatarDownloadCallback(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged(String fid, String path, String onBehalf) {
        // Unregister first so that later changes for the same fid no longer reach the fragment's
        // media callback.
        FlowController.getInstance().getImageStore().removeListener(fid,fragment.mediaCallback);
        // A fragment without an activity is detached, so the update is dropped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new AvatarBitmapUpdater(this,path));
        }
    }
}
