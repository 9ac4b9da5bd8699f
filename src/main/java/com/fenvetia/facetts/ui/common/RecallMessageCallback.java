/*
 * Completion callback for a recall request: on either outcome it dismisses the progress dialog,
 * then posts RecallSuccessRunnable or RecallFailureRunnable to the UI thread.
 */
package com.fenvetia.facetts.ui.common;

import android.app.ProgressDialog;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.live.LiveMessageFragment;

class RecallMessageCallback extends Callback {

  final RecallMessageClick outer;
  final ProgressDialog dialog;
  final Message item;

  RecallMessageCallback(RecallMessageClick outer, ProgressDialog dialog, Message item) {
    this.outer = outer;
    this.dialog = dialog;
    this.item = item;
  }

  @Override
  public void onDone(final String result) {
    // The dialog is dismissed before the activity check, so the spinner closes even when the
    // fragment is not attached.
    dialog.dismiss();
    // On success inside a LiveMessageFragment nothing is posted, so the local copy is not removed
    // here.
    if (outer.fragments.getActivity() != null &&
        !(outer.fragments instanceof LiveMessageFragment)) {
      outer.fragments.getActivity().runOnUiThread(new RecallSuccessRunnable(this));
    }
  }

  @Override
  public void onError(final String failure, final Throwable t) {
    dialog.dismiss();
    if (outer.fragments.getActivity() != null) {
      outer.fragments.getActivity().runOnUiThread(new RecallFailureRunnable(this));
    }
  }
}
