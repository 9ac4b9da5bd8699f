/*
 * Copies the snap's video to a new file from FileUtils.createVideoFile, shows the save_video
 * toast, hides the save button so the video cannot be saved twice, and registers the copy with the
 * gallery. If createVideoFile returns null nothing happens; an IOException is printed and skips
 * the remaining steps.
 */
package com.fenvetia.facetts.ui.viewer;

import android.view.View;

import java.io.File;
import java.io.IOException;

import com.fenvetia.facetts.util.FileUtils;

class SaveVideoClickListener implements View.OnClickListener {

    final ViewerActivity activity;
    final File file;

    SaveVideoClickListener(ViewerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        File saveFile;
        try {
            saveFile = FileUtils.createVideoFile();
            if (saveFile != null) {
                FileUtils.copyFile(file, saveFile);
                activity.runOnUiThread(new SaveVideoToastRunnable(this));
                // can't tap again!
                activity.saveButton.setVisibility(View.GONE);
                FileUtils.addVideoToGallery(activity, saveFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
