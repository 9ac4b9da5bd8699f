/*
 * Forwards clip-merge progress steps from VideoMp4Utils.mergeVideos straight into the processing
 * task's progress dialog.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.util.MergeCallback;

class ProcessProgressListener implements MergeCallback {
    final VideoProcessTask task;

    ProcessProgressListener(VideoProcessTask vspt) {
        task = vspt;
    }

    @Override
    public void onProgress(int step) {
        task.dialog.setProgress(step);
    }
}
