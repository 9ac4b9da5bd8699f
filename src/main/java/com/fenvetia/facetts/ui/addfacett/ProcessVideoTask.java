/*
 * Finishing step after a recording. On a worker thread it reads the picture file name from the
 * camera view. Back on the main thread it hides the camera, plays the recorded video in the avatar
 * view, shows the remove button and relabels the done button. The task owns the dialog it is given
 * and closes it at the end.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.facetts.messaging.R;

class ProcessVideoTask extends AsyncTask<Void, Void, Void> {
    final ProgressDialog dialog;
    final ProcessVideoRunnable parent;

    ProcessVideoTask(ProcessVideoRunnable parent,
                            ProgressDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // This assignment finishes before onPostExecute runs, so the value is set by the time the
        // main-thread step starts.
        parent.fragment.pictureFilename = parent.fragment.cameraView.getPictureFilename();
        return null;
    }

    @Override
    protected void onPostExecute(Void v)
    {
        // Takes the bar out of indeterminate mode and resets it to 0.
        parent.fragment.progressBar.setIndeterminate(false);
        parent.fragment.progressBar.setProgress(0);
        parent.fragment.cameraView.setVisibility(View.INVISIBLE);
        parent.fragment.avatarView.setVisibility(View.VISIBLE);
        parent.fragment.avatarView.setVideo(parent.fragment.getActivity(), parent.fragment.videoFilename, true);
        parent.fragment.removeAvatarButton.setVisibility(View.VISIBLE);
        parent.fragment.doneButton.setText(parent.fragment.getResources().getString(R.string.next_barrow));
        // The dialog is dismissed last, after every view change is applied.
        dialog.dismiss();
    }
}
