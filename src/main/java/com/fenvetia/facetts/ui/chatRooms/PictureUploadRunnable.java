/*
 * Sets and uploads a new group's avatar, then closes the screen. The bitmap is compressed to JPEG,
 * cached under a fresh binary key, recorded as the chat room's avatar and handed to
 * SendGroupPictureTask. The progress dialog is cancelled and the activity is closed whether or not
 * there is a bitmap and whether or not the upload setup fails.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.graphics.Bitmap;
import android.util.Log;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.SendGroupPictureTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

class PictureUploadRunnable implements Runnable {
    private final PictureUploadCallback parent;
    private final String groupId;

    PictureUploadRunnable(PictureUploadCallback parent, String groupId) {
        this.parent = parent;
        this.groupId = groupId;
    }

    public void run() {
        if (parent.bitmap != null) {
            try {
                final RealmDataController dataAccess =
                        FlowController.getInstance().getDataAccess();
                final String binaryKey = RealmDataController.newBinaryKey();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Quality 75 is on the JPEG scale of 0 to 100; the bytes are cached under the key
                // before the chat room is pointed at it.
                parent.bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                FlowController.getInstance().getImageStore().getCache().putBinary(binaryKey, MediaType.IMAGE, bos.toByteArray());

                dataAccess.setChatRoomAvatar(parent.activity.facettId, groupId, binaryKey);
                // The task gets its arguments by position: facettId, group id, binary key, type
                // name, then group name.
                List<String> values = new ArrayList<>();
                values.add(parent.activity.facettId);
                values.add(groupId);
                values.add(binaryKey);
                values.add(BinaryType.AVATAR.toString());
                values.add(parent.name);
                FlowController.getInstance().startAsyncTask(SendGroupPictureTask.class, values);

            } catch (Throwable e) {
                Log.e("onCreateClick PicUp", "" + e.getMessage(), e);
            }
        }

        parent.progressDialog.cancel();
        parent.activity.closeActivity();

    }
}
