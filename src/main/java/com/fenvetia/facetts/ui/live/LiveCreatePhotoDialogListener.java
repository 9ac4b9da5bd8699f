/*
 * Handles a choice in the create-live photo dialog and always dismisses the dialog afterwards.
 */
package com.fenvetia.facetts.ui.live;

import android.content.DialogInterface;

class LiveCreatePhotoDialogListener implements DialogInterface.OnClickListener {
    final LiveCreateFragment fragment;

    LiveCreatePhotoDialogListener(LiveCreateFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // Index 0 stores the URI built for a camera image on the fragment so a later
                // result can use it; index 1 goes to the gallery, and any other index only
                // dismisses.
                fragment.cameraImageUri = LiveCreateFragment.createCameraImageUri(fragment.getActivity());
                break;
            case 1:
                fragment.pickFromGallery();
                break;
        }
        dialog.dismiss();
    }

}
