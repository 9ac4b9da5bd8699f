/*
 * Returns the snap currently shown in SnapReuse to the calling activity. Its stored picture and
 * video are copied into new files from createMediaFile, and their absolute paths go back as
 * "pictureFilename" and "videoFilename" with RESULT_OK.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.util.FileUtils;

import java.io.File;

class SaveSnapResultClickListener implements View.OnClickListener {
    final SnapReuse reuse;

    SaveSnapResultClickListener(SnapReuse reuse) {
        this.reuse = reuse;
    }

    @Override
    public void onClick(View v) {
        Intent returnIntent = new Intent();
        // Source paths are resolved from the snap's picture and video names through the image
        // store, so reuse.currentSnap must already be set.
        String originalPicturePath = FlowController.getInstance().getImageStore().getSnapPath(reuse.currentSnap.getPictureName());
        String originalVideoPath = FlowController.getInstance().getImageStore().getSnapPath(reuse.currentSnap.getVideoName());
        // The picture is copied before the video. If either step throws, no result is set and the
        // activity stays open.
        try {
            File picfile = reuse.createMediaFile(SnapMediaKind.PICTURE);
            FileUtils.copyFile(new File(originalPicturePath), picfile);
            File videofile = reuse.createMediaFile(SnapMediaKind.VIDEO);
            FileUtils.copyFile(new File(originalVideoPath), videofile);
            returnIntent.putExtra("videoFilename", videofile.getAbsolutePath());
            returnIntent.putExtra("pictureFilename", picfile.getAbsolutePath());
            reuse.setResult(Activity.RESULT_OK, returnIntent);
            reuse.finish();
        } catch (Exception e) {
        }
    }
}
