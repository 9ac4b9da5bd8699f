/*
 * Handles a choice in the modification photo dialog: 0 stores a camera image URI on the fragment,
 * 1 opens gallery picking, any other index does nothing, and the dialog is always dismissed.
 */
package com.fenvetia.facetts.ui.live;

import android.content.DialogInterface;

class LiveModificationPhotoDialogListener implements DialogInterface.OnClickListener {
    final LiveModificationFragment fragment;

    LiveModificationPhotoDialogListener(LiveModificationFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            fragment.cameraImageUri = LiveModificationFragment.createCameraImageUri(fragment.getActivity());
        } else if (which == 1) {
            fragment.pickFromGallery();
        }
        dialog.dismiss();
    }


}
