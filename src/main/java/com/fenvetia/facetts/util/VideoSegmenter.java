/*
 * Parses a clip with mp4parser, sets the given width and height on its video tracks, and writes
 * the rebuilt MP4 to a new path. Progress goes to the listener as 50 once the metadata is set and
 * as 100 once the file is written. No frames are re-encoded; only the declared track size changes.
 */
package com.fenvetia.facetts.util;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

// rewrites a clip with the given presentation size for its video track, so that clips can be appended
class VideoSegmenter {
    private final String inputPath;
    private final int width;
    private final int height;

    VideoSegmenter(String inputPath, int width, int height) {
        this.inputPath = inputPath;
        this.width = width;
        this.height = height;
    }

    void rescale(String outputPath, SegmentProgressListener listener) throws IOException {
        Movie movie = MovieCreator.build(inputPath);
        for (Track track : movie.getTracks()) {
            // The handler type "vide" marks video tracks, and all other tracks keep their metadata
            // unchanged.
            if (track.getHandler().equals("vide")) {
                track.getTrackMetaData().setWidth(width);
                track.getTrackMetaData().setHeight(height);
            }
        }
        // The listener is called without a null check, so callers must pass one.
        listener.onProgress(50);
        Container out = new DefaultMp4Builder().build(movie);
        FileOutputStream fos = new FileOutputStream(outputPath);
        FileChannel channel = fos.getChannel();
        try {
            out.writeContainer(channel);
        } finally {
            // The channel and the stream are closed even when the write fails; the IOException
            // then reaches the caller without the 100 report.
            channel.close();
            fos.close();
        }
        listener.onProgress(100);
    }
}
