/*
 * Maps one clip's 0–100 progress onto the whole merge by giving each clip an equal share.
 */
package com.fenvetia.facetts.util;

import java.util.List;

// progress of one clip's rescale, reported as progress of the whole merge
class SegmentProgressListener {
    final VideoSegmenter segmenter;
    final List<String> videos;
    final int index;
    final MergeCallback callback;

    SegmentProgressListener(VideoSegmenter segmenter, List<String> videos, int index, MergeCallback callback) {
        this.segmenter = segmenter;
        this.videos = videos;
        this.index = index;
        this.callback = callback;
    }

    void onProgress(int percent) {
        if (callback != null) {
            // With integer division, clip index 1 of 4 at 50 percent reports (100 + 50) / 4 = 37.
            callback.onProgress((index * 100 + percent) / videos.size());
        }
    }
}
