/*
 * Acts on the choice made in the picture source dialog: option 0 opens the camera, option 1 the
 * gallery, and any other option only closes the dialog.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class ImagePickerDialogListener implements DialogInterface.OnClickListener {
    final ChatRoomsGroupModificationFragment fragment;

    ImagePickerDialogListener(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The activity's result handler receives 1645 as the request code, which marks the
            // result as coming from this camera request.
            fragment.getActivity().startActivityForResult(cameraIntent, 1645);

        } else if(which == 1) {
            fragment.pickFromGallery();
        }
        // The dialog is dismissed on every path, including an unknown option.
        dialog.dismiss();
    }
}
