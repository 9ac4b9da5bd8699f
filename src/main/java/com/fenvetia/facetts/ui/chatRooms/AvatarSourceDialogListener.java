/*
 * Routes the avatar source dialog choice: item 0 starts camera capture, item 1 calls
 * pickFromGallery, and any other index only closes the dialog.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.DialogInterface;
import android.content.Intent;

class AvatarSourceDialogListener implements DialogInterface.OnClickListener {
    private final ChatRoomsGroupValidationFragment fragment;

    AvatarSourceDialogListener(ChatRoomsGroupValidationFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
            // The capture result goes to the host activity's onActivityResult with request code
            // 1645, not to the fragment.
            fragment.getActivity().startActivityForResult(intent, 1645);
        } else if (which == 1) {
            fragment.pickFromGallery();
        }
        dialog.dismiss();
    }
}
