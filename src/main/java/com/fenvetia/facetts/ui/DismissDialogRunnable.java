/*
 * Dismisses the owning callback's progress dialog; DismissDialogCallback posts it to the UI thread
 * after a successful request.
 */
package com.fenvetia.facetts.ui;

class DismissDialogRunnable implements Runnable {
    final DismissDialogCallback owner;

    DismissDialogRunnable(DismissDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressDialog.dismiss();
    }
}
