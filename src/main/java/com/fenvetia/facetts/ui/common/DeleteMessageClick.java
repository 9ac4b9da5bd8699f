/*
 * Popup click handler that removes the message at the current counter position from local data
 * access by its mid, then closes the popup.
 */
package com.fenvetia.facetts.ui.common;

import android.util.Log;
import android.view.View;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;

class DeleteMessageClick implements View.OnClickListener {

  final MessageFragments fragments;

  DeleteMessageClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    Message message = fragments.adapter.getItem(fragments.counter);
    try {
      FlowController.getInstance().getDataAccess().removeMessageByMid(message.getMid());
    } catch (Throwable ex) {
      Log.e(getClass().getName(), "" + ex.getMessage(), ex);
    }
    fragments.popupWindow.dismiss();
    fragments.popupWindow = null;
  }
}
