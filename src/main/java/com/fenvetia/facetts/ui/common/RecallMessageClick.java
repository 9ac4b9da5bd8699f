/*
 * Popup click handler that starts a recall of the message at the current counter position and
 * closes the popup without waiting for the result.
 */
package com.fenvetia.facetts.ui.common;

import android.app.ProgressDialog;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.tasks.RecallMessageTask;
import com.fenvetia.facetts.model.Message;

class RecallMessageClick implements View.OnClickListener {

  final MessageFragments fragments;

  RecallMessageClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    Message item = fragments.adapter.getItem(fragments.counter);
    ProgressDialog progress = ProgressDialog.show(fragments.getActivity(), fragments.getResources().getString(R.string.recall_title),
        fragments.getResources().getString(R.string.recall_waiting), true);
    RecallMessageTask recallMessageTask = new RecallMessageTask(new RecallMessageCallback(this, progress, item));
    // The task runs on the fragment's single executor with friend id, destination, mid and marked
    // id, in that order.
    recallMessageTask.executeOnExecutor(fragments.singleExecutor,
        fragments.friendId, fragments.destination, item.getMid(), item.getMarkedId());
    fragments.popupWindow.dismiss();
    fragments.popupWindow = null;
  }
}
