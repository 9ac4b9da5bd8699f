/*
 * One-shot image listener: on the first data change it unregisters the fragment's imageListener
 * for that temporary fid and posts the file to the UI thread for display.
 */
package com.fenvetia.facetts.ui.live;

import com.fenvetia.facetts.common.media.DataChangeListener;
import com.fenvetia.facetts.controller.FlowController;

class LiveOthersUploadCallback implements DataChangeListener {
    final LiveModificationOthersFragment fragment;

    LiveOthersUploadCallback(LiveModificationOthersFragment owner) {
        fragment = owner;
    }

    @Override
    public void onDataChanged(String tempFid, String fileName, String mimeType) {
        // Unregistering happens before the activity check, so a detached fragment still stops
        // listening.
        FlowController.getInstance().getImageStore().removeListener(tempFid, fragment.imageListener);
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new LiveOthersSetImageRunnable(this, fileName));
        }
    }

}
