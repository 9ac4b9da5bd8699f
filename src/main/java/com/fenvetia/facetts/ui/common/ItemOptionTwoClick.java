/*
 * Click handler bound to one message item that sends shifumi response option 1 for that item
 * through the shared fragment.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

import com.fenvetia.facetts.model.Message;

class ItemOptionTwoClick implements View.OnClickListener {

  final MessageFragments fragments;
  final Message item;

  ItemOptionTwoClick(MessageFragments fragments, Message item) {
    this.fragments = fragments;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    fragments.sendShifumiResponse(1, item);
  }
}
