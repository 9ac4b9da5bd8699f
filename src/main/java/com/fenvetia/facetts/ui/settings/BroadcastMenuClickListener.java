/*
 * Maps action-sheet item ids to actions on the SettingsActivity held by the owning
 * BroadcastOrCameraClickListener. Items one and three start other activities for a result and
 * return true. Item two and any unknown id return false.
 */
package com.fenvetia.facetts.ui.settings;

import android.content.Intent;
import android.provider.MediaStore;

import app.actionsheet.ItemClickListener;
import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.CameraScreen;
import com.fenvetia.facetts.ui.common.FacettFragment;

/**
 * Avatar menu of the settings: gallery, picture or video
 */
class BroadcastMenuClickListener implements ItemClickListener {

    final BroadcastOrCameraClickListener menuListener;

    BroadcastMenuClickListener(BroadcastOrCameraClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public boolean onItemClick(int itemId) {
        SettingsActivity activity = menuListener.activity;
        switch (itemId) {
            case R.id.one:
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2854 tags the gallery result when it comes back to the activity's
                // onActivityResult.
                activity.startActivityForResult(pick, 2854);
                return true;
            case R.id.two:
                // Item two only stores a new camera image Uri on the activity and starts nothing
                // here.
                activity.pendingCameraUri = FacettFragment.createCameraImageUri(activity);
                return false;
            case R.id.three:
                // The icon's click handler is cleared before CameraScreen starts, so further taps
                // on it do nothing until something sets it again.
                activity.actionIcon.setOnClickListener(null);
                activity.startActivityForResult(new Intent(activity, CameraScreen.class), 1244);
                return true;
            default:
        }
        return false;
    }
}
