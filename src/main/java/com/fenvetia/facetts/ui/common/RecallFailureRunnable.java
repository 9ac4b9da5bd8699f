/*
 * Shows the recall-impossible toast on the UI thread after a failed recall, first cancelling any
 * toast still held in the fragment's shared toast field.
 */
package com.fenvetia.facetts.ui.common;

import android.widget.Toast;

import com.facetts.messaging.R;

class RecallFailureRunnable implements Runnable {

  final RecallMessageCallback task;

  RecallFailureRunnable(RecallMessageCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    int duration = Toast.LENGTH_SHORT;
    if (task.outer.fragments.toast != null) {
      task.outer.fragments.toast.cancel();
    }
    CharSequence text = task.outer.fragments.getResources().getString(R.string.recall_impossible);
    task.outer.fragments.toast = Toast.makeText(task.outer.fragments.getActivity(), text, duration);
    task.outer.fragments.toast.show();
  }
}
