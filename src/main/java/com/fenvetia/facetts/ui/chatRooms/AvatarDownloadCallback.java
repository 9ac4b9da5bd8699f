package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.common.AssetTypes;
import com.fenvetia.facetts.controller.FlowController;

class AvatarDownloadCallback implements AssetTypes.DataChangeListener {
    final ChatRoomsGroupModificationFragment fragment;

    AvatarDownloadCallback(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAvatarDownloaded(String fid, String path, String onBehalf) {
        FlowController.getInstance().getImageStore().removeListener(fid,fragment.mediaCallback);
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new AvatarBitmapUpdater(this,path));
        }
    }
}
