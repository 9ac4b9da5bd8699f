/*
 * Click handler tied to one message that sends the shifumi response with option value 2 for that
 * message.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

import com.fenvetia.facetts.model.Message;

class ItemOptionThreeClick implements View.OnClickListener {
  final MessageFragments fragments;
  final Message item;

  ItemOptionThreeClick(MessageFragments fragments, Message item) {
    this.fragments = fragments;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    fragments.sendShifumiResponse(2, item);
  }
}
