/*
 * Popup click handler that stores the opposite of the current favourite flag of the message at the
 * counter position, then closes the popup.
 */
package com.fenvetia.facetts.ui.common;

import android.util.Log;
import android.view.View;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;

class ToggleFavouriteClick implements View.OnClickListener {

  final MessageFragments fragments;

  ToggleFavouriteClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    Message message = fragments.adapter.getItem(fragments.counter);
    try {
      // A null item skips the update, and a thrown error is only logged; in both cases the popup
      // is still dismissed.
      if (message != null) {
        FlowController.getInstance().getDataAccess().setMessageFavourite(message.getMid(), !message.isFavourite());
      }
    } catch (Throwable ex) {
      Log.e(getClass().getName(), "" + ex.getMessage(), ex);
    }
    fragments.popupWindow.dismiss();
    fragments.popupWindow = null;
  }
}
