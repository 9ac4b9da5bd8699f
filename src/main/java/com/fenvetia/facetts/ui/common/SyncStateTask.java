/*
 * Runnable that resets the stored current message count for the fragment's group id through data
 * access, logging any failure instead of throwing it.
 */
package com.fenvetia.facetts.ui.common;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

class SyncStateTask implements Runnable {

  final MessageFragments fragments;

  SyncStateTask(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void run() {
    try {
      FlowController.getInstance().getDataAccess().resetCurrentMessageCount(fragments.groupId);
    } catch (Throwable ex) {
      Log.e(getClass().getName(), "" + ex.getMessage(), ex);
    }
  }
}
