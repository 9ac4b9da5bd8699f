/*
 * Forwards a single tap to the fragment's listener when the fragment is visible and has one, then
 * clears tapPending either way.
 */
package com.fenvetia.facetts.ui.viewer;

class VideoProgressRunnable implements Runnable {

    final SnapSnapViewerFragment fragment;

    VideoProgressRunnable(SnapSnapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.visibleToUser && fragment.listener != null) fragment.listener.onSingleTap();
        fragment.tapPending = false;
    }
}
