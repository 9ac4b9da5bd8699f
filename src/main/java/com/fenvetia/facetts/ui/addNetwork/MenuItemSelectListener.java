/*
 * Maps the three entries of the picture action sheet to a gallery pick, a new camera image URI, or
 * a camera screen started for a result.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.content.Intent;

import app.actionsheet.ItemClickListener;
import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.CameraScreen;

class MenuItemSelectListener implements ItemClickListener {

    final MenuOpenClickListener menuListener;

    MenuItemSelectListener(MenuOpenClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public boolean onItemClick(int itemId) {
        switch (itemId) {
            case R.id.one:
                menuListener.fragment.pickFromGallery();
                return true;
            case R.id.two:
                // This entry only stores a fresh camera image URI on the fragment and returns
                // false, while the other two entries return true.
                menuListener.fragment.pictureUri = AddNetworkFragment.createCameraImageUri(menuListener.fragment.getActivity());
                return false;
            case R.id.three:
                Intent intent = new Intent(menuListener.fragment.getActivity(), CameraScreen.class);
                // Started from the activity with request code 22112, so the activity's result
                // handler receives the reply.
                menuListener.fragment.getActivity().startActivityForResult(intent, 22112);
                return true;
            default:
        }
        // Unknown ids fall through and report false.
        return false;
    }
}
