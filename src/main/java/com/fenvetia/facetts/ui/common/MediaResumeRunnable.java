/*
 * Runnable that asks the message fragments to resume their media when run.
 */
package com.fenvetia.facetts.ui.common;

class MediaResumeRunnable implements Runnable {

    final MessageFragments fragments;

    MediaResumeRunnable(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void run() {
        fragments.resumeMedia();
    }
}
