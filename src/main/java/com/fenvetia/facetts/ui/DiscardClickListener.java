/*
 * Throws away a recorded story. It deletes the video file and the file at moviePath when each
 * exists, then reports RESULT_CANCELED and leaves the preview.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.view.View;

import java.io.File;

class DiscardClickListener implements View.OnClickListener {
    final CameraStoryPreview preview;

    DiscardClickListener(CameraStoryPreview vsp) {
        preview = vsp;
    }

    @Override
    public void onClick(View v) {
        // delete preview and thumbnail files

        if (preview.videoPath != null) {
            File video = new File(preview.videoPath);
            if (video.exists()) {
                video.delete();
            }
        }

        if (preview.moviePath != null) {
            File movie = new File(preview.moviePath);
            if (movie.exists()) {
                movie.delete();
            }
        }

        // The result is set before discardAndExit, so the caller receives the cancel code.
        preview.setResult(Activity.RESULT_CANCELED);
        preview.discardAndExit();
    }
}
