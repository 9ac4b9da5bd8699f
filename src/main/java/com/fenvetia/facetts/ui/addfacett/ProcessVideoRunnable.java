/*
 * Shows the camera preview again and opens a progress dialog. It then hands the dialog to
 * ProcessVideoTask, which dismisses it once the work is done.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.ProgressDialog;

class ProcessVideoRunnable implements Runnable {
    final AddFirstFacettFragment3 fragment;

    ProcessVideoRunnable(AddFirstFacettFragment3 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.cameraView.showCamera();
        ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
        dialog.show();
        new ProcessVideoTask(this, dialog).execute();
    }
}
