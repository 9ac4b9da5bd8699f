/*
 * Click handler bound to one message item that sends shifumi response option 0 for that item
 * through the shared fragment.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

import com.fenvetia.facetts.model.Message;

class ItemOptionOneClick implements View.OnClickListener {

  final Message item;
  final MessageFragments fragments;

  ItemOptionOneClick(MessageFragments fragments, Message item) {
    this.fragments = fragments;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    fragments.sendShifumiResponse(0, item);
  }
}
