/*
 * Runs on the UI thread after success: it cancels CancelOnErrorCallback's progress dialog, then
 * finishes that callback's activity.
 */
package com.fenvetia.facetts.ui.chatRooms;

class FinishOnDoneRunnable implements Runnable {
    private final CancelOnErrorCallback parent;

    FinishOnDoneRunnable(CancelOnErrorCallback parent) {
        this.parent = parent;
    }

    public void run() {
        parent.progressDialog.cancel();
        parent.activity.finish();
    }
}
