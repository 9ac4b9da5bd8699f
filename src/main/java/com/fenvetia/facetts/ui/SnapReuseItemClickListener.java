/*
 * Switches SnapReuse to the tapped snap. It records the snap and its video path, releases any
 * existing player, and restarts playback if the video surface is ready.
 */
package com.fenvetia.facetts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetia.facetts.controller.FlowController;

class SnapReuseItemClickListener implements AdapterView.OnItemClickListener {
    final SnapReuse reuse;

    SnapReuseItemClickListener(SnapReuse reuse) {
        this.reuse = reuse;
    }

    @Override
    public void onItemClick(AdapterView parent, View v,
                            int position, long id) {
        // Only position is read, never parent or v, so SnapReuseLayoutChangeListener can pass
        // nulls; positions with no snap are ignored.
        if (reuse.snapAdapter.getSnap(position) != null) {
            reuse.currentSnap = reuse.snapAdapter.getSnap(position);
            reuse.videoPath = FlowController.getInstance().getImageStore().getSnapPath(reuse.currentSnap.getVideoName());
            // drop the current player before switching to the selected snap
            if (reuse.playing && reuse.mediaPlayer != null) {
                reuse.mediaPlayer.stop();
                reuse.playing = false;
            }
            // The player is released even when it is not playing. Nulling the field makes null
            // checks such as onSizeChanged skip the released player.
            if (reuse.mediaPlayer != null) {
                reuse.mediaPlayer.release();
                reuse.mediaPlayer = null;
            }
            if (reuse.surfaceReady) {
                reuse.startPlayback();
            }
        }
    }
}
