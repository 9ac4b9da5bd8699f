/*
 * Receives merge progress as a percentage that SegmentProgressListener computes across all clips.
 */
package com.fenvetia.facetts.util;

public interface MergeCallback {
    void onProgress(int progress);
}
