package com.fenvetia.facetts;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.util.Matrix;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Host configuration (robolectric.properties): the phone's media decoder is a device. Robolectric's retriever answers
 * only what a test registered for a file; for another MP4 file this stand-in reads the file's own header with
 * isoparser (the video track's size and rotation, the movie's duration) and gives a blank frame of that size where a
 * device would give a decoded one.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMp4MetadataRetriever extends ShadowMediaMetadataRetriever {

    private String path;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        // Kept so later queries can open the file themselves.
        this.path = path;
    }

    @Override
    @Implementation
    protected String extractMetadata(int key) {
        String registered = super.extractMetadata(key);
        // A value a test registered always wins; without a readable file the answer is whatever
        // the base retriever gave.
        if (registered != null || path == null || !new File(path).isFile()) {
            return registered;
        }
        try (IsoFile mp4 = new IsoFile(path)) {
            MovieHeaderBox movie = mp4.getMovieBox().getMovieHeaderBox();
            if (key == MediaMetadataRetriever.METADATA_KEY_DURATION) {
                // The header counts duration in timescale units; 90000 units at a timescale of
                // 30000 give "3000" milliseconds.
                return String.valueOf(movie.getDuration() * 1000 / movie.getTimescale());
            }
            // The first track with a width answers; any later video track is ignored.
            for (TrackBox track : mp4.getMovieBox().getBoxes(TrackBox.class)) {
                TrackHeaderBox video = track.getTrackHeaderBox();
                if (video.getWidth() <= 0) {
                    continue; // a sound track
                } else if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) {
                    // The header size is fractional; the cast drops the fraction.
                    return String.valueOf((int) video.getWidth());
                } else if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) {
                    return String.valueOf((int) video.getHeight());
                } else if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) {
                    Matrix matrix = video.getMatrix();
                    // Any matrix other than the three rotations, a mirrored one included, reads as
                    // "0".
                    return Matrix.ROTATE_90.equals(matrix) ? "90" : Matrix.ROTATE_180.equals(matrix) ? "180"
                            : Matrix.ROTATE_270.equals(matrix) ? "270" : "0";
                }
            }
        } catch (Exception e) {
            // not an MP4 file: nothing to tell, as the device
        }
        // Keys not handled above, or a file with no video track, get null.
        return null;
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        Bitmap registered = super.getFrameAtTime(timeUs, option, params);
        if (registered != null) {
            return registered;
        }
        // The frame's size comes from the same lookup, registered values first.
        String width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (width == null || height == null) {
            return null;
        }
        // A blank frame of that size: callers see real dimensions but no picture.
        return Bitmap.createBitmap(Integer.parseInt(width), Integer.parseInt(height), Bitmap.Config.ARGB_8888);
    }
}
