/*
 * Turns the recorded clips into one story video off the UI thread. doInBackground merges several
 * clips, or copies a single one, into a new video file, writes a mini thumbnail, and returns both
 * paths. onPostExecute closes the progress dialog and stores the paths on the preview. It then
 * enables the confirm button and both views, shows duration and size, and starts playback if the
 * surface is ready.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;

import com.coremedia.iso.IsoFile;
import com.fenvetia.facetts.util.FileUtils;
import com.fenvetia.facetts.util.VideoMp4Utils;

import java.io.File;
import java.text.DecimalFormat;

class VideoProcessTask extends AsyncTask<Void, Void, String[]> {
    final CameraStoryPreview preview;
    final ProgressDialog dialog;
    final ImageView videoView;
    final ImageView pictureView;

    VideoProcessTask(CameraStoryPreview vsp, ProgressDialog prd, ImageView vvi, ImageView pvi) {
        preview = vsp;
        dialog = prd;
        videoView = vvi;
        pictureView = pvi;
    }

    /**
     * data is null when processing failed or there were no clips; the views are then left as they
     * were and only playback may start.
     */
    protected void showResult(String data[]) {
        dialog.dismiss();

        if (data != null) {
            preview.videoPath = data[0];
            preview.moviePath = data[1];

            preview.bottomBar.setVisibility(View.VISIBLE);
            preview.validButton.setOnClickListener(new PreviewDoneClickListener(this));

            videoView.setClickable(true);

            pictureView.setClickable(true);

            // A failure reading the MP4 header or the file size only leaves the info text unset;
            // the paths and buttons are already applied.
            try {
                IsoFile isoFile = new IsoFile(preview.videoPath);
                // MP4 duration is stored in timescale units: 150000 units at timescale 1000 give
                // 150.0 seconds, shown as, for example, "150.0s - 2.4 MB".
                double durationInSeconds = (double) isoFile.getMovieBox().getMovieHeaderBox().getDuration()
                        / isoFile.getMovieBox().getMovieHeaderBox().getTimescale();

                File fs = new File(preview.videoPath);
                DecimalFormat df = new DecimalFormat("0.0");

                preview.paramsText.setText(df.format(durationInSeconds) + "s" + " - " + Formatter.formatShortFileSize(preview.getApplicationContext(), fs.length()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Playback starts here only once the display surface exists.
        if (preview.surfaceReady) {
            preview.startPlayback();
        }
    }

    protected String[] processMedia(Void... params) {
        try {
            // At least one clip is needed; with none, the method returns null.
            if (preview.clipPaths != null && preview.clipPaths.size() >= 1) {
                // creating target file paths for the video and the preview image.
                String videoPath = preview.createMediaFile(OutputType.VIDEO).getAbsolutePath();

                // Merging reports its progress steps to the dialog through
                // ProcessProgressListener; a single clip is copied unchanged into the new file.
                if (preview.clipPaths.size() > 1) {
                    VideoMp4Utils.mergeVideos(preview.clipPaths, videoPath, new ProcessProgressListener(this));
                } else {
                    FileUtils.copy(new File(preview.clipPaths.get(0)), new File(videoPath));
                }
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);

                String thumbnailPath = preview.createMediaFile(OutputType.PICTURE).getAbsolutePath();

                FileUtils.saveBitmap(bmThumbnail, thumbnailPath);

                // Index 0 is the video and index 1 the thumbnail; showResult reads them in that
                // order.
                return new String[]{videoPath, thumbnailPath};
            }

        } catch (Throwable e) {
            // Any failure, including a thumbnail error, falls through to the null result.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        return processMedia(params);
    }

    @Override
    protected void onPostExecute(String[] data) {
        showResult(data);
    }
}
