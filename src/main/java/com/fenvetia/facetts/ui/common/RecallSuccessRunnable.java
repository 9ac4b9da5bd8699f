/*
 * After a successful recall, removes the recalled message from local data access by its mid,
 * logging any failure instead of throwing it.
 */
package com.fenvetia.facetts.ui.common;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

class RecallSuccessRunnable implements Runnable {

  final RecallMessageCallback task;

  RecallSuccessRunnable(RecallMessageCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    try {
      FlowController.getInstance().getDataAccess().removeMessageByMid(task.item.getMid());
    } catch (Throwable ex) {
      Log.e(getClass().getName(), "" + ex.getMessage(), ex);
    }
  }
}
