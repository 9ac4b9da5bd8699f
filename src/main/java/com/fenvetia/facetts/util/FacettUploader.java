/*
 * Reverses a video on a worker thread. run selects the clip's first video track, collects the
 * timestamps of every sync sample, and copies those samples into a new MP4 in the temp folder from
 * last to first. Results go to the ConversionListener passed to start, and run reads that field,
 * so it is meant to run through start. A missing video track, no key frames or any exception ends
 * in onFailure. The extractor and muxer are released either way.
 */
package com.fenvetia.facetts.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// plays a clip backwards: its key frames are written in reverse order to a new clip of the temp folder
public class FacettUploader implements Runnable {
    private final String tempDirPath;
    private final String videoPath;
    private boolean keepSource;
    private ConversionListener listener;

    public FacettUploader(String tempDirPath, String videoPath) {
        this.tempDirPath = tempDirPath;
        this.videoPath = videoPath;
    }

    public void start(boolean keepSource, ConversionListener listener) {
        this.keepSource = keepSource;
        this.listener = listener;
        new Thread(this).start();
    }

    @Override
    public void run() {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoPath);
            MediaFormat format = null;
            // Stops at the first track whose MIME type starts with "video/"; only that track is
            // selected and added to the muxer, so other tracks are not copied.
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) {
                listener.onFailure();
                return;
            }
            List<Long> keyFrames = new ArrayList<>();
            // getSampleTime turns negative once no samples remain, which ends the scan.
            while (extractor.getSampleTime() >= 0) {
                if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    keyFrames.add(extractor.getSampleTime());
                }
                extractor.advance();
            }
            if (keyFrames.isEmpty()) {
                listener.onFailure();
                return;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // The rotation tag is carried over as an orientation hint; a non-numeric value throws
            // and ends in onFailure.
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();

            File target = new File(tempDirPath, "MOV_REV_" + System.currentTimeMillis() + ".mp4");
            muxer = new MediaMuxer(target.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (rotation != null) {
                muxer.setOrientationHint(Integer.parseInt(rotation));
            }
            int track = muxer.addTrack(format);
            muxer.start();
            // Samples are read into one reused buffer, sized by the format's max input size or 4
            // MiB when the format does not state one.
            ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 4 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Timestamps are mirrored against the last key frame. Key frames at 0, 1000000 and
            // 2000000 microseconds are written in reverse with times 0, 1000000 and 2000000, so
            // the frame from 2000000 comes first.
            long last = keyFrames.get(keyFrames.size() - 1);
            for (int i = keyFrames.size() - 1; i >= 0; i--) {
                extractor.seekTo(keyFrames.get(i), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                info.set(0, extractor.readSampleData(buffer, 0), last - keyFrames.get(i), MediaCodec.BUFFER_FLAG_SYNC_FRAME);
                muxer.writeSampleData(track, buffer, info);
                // With 3 key frames, progress goes 33, 66, 100.
                listener.onProgress((keyFrames.size() - i) * 100 / keyFrames.size());
            }
            muxer.stop();
            // The source is deleted only after the muxer has stopped, and only when keepSource was
            // false.
            if (!keepSource) {
                new File(videoPath).delete();
            }
            listener.onSuccess(target.getPath());
        } catch (Exception e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
            listener.onFailure();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
