/*
 * Handles the convert button on the story preview. It stops and frees the current player. If a
 * converted copy already exists, it swaps the two known media paths and replays. Otherwise it
 * shows a 0–100 progress dialog and starts a conversion whose ConvertCallback updates the paths
 * and restarts playback.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.util.FacettUploader;

class ConvertClickListener implements View.OnClickListener {
    final CameraStoryPreview preview;

    ConvertClickListener(CameraStoryPreview vsp) {
        preview = vsp;
    }

    @Override
    public void onClick(View v) {
        // Detaching the effects menu's listener blocks further taps on it; nothing in this handler
        // reattaches it.
        preview.effectsMenu.setOnClickListener(null);

        // stop() is called only while playing, but release() always runs and the field is nulled,
        // so no later code reuses a released player.
        if (preview.mediaPlayer != null) {
            if (preview.isPlaying)
                preview.mediaPlayer.stop();
            preview.mediaPlayer.release();
            preview.mediaPlayer = null;
        }

        // A non-null picturePath means a conversion already finished, so swapping the paths
        // toggles between the converted and original media.
        if (preview.picturePath != null) {
            String tempVideoFile = preview.videoPath;

            preview.videoPath = preview.picturePath;
            preview.picturePath = tempVideoFile;

            preview.startPlayback();
        } else {
            final ProgressDialog uploadProgress = new ProgressDialog(preview);
            uploadProgress.setTitle("");
            uploadProgress.setMessage(preview.getResources().getString(R.string.loading));

            uploadProgress.setIndeterminate(false);
            // The dialog cannot be dismissed by the user; only ConvertCallback closes it, on
            // success or failure.
            uploadProgress.setCancelable(false);
            uploadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadProgress.setMax(100);
            uploadProgress.show();

            FacettUploader uploader = new FacettUploader(preview.getTempDirPath(), preview.videoPath);
            uploader.start(true, new ConvertCallback(this, uploadProgress));
        }
    }
}
