/*
 * Click handler that delegates straight to the fragment's refreshMessages.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class RefreshClick implements View.OnClickListener {

  final MessageFragments fragments;

  RefreshClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    fragments.refreshMessages();
  }
}
