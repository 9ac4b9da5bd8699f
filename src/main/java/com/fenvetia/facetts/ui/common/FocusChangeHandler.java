/*
 * Focus listener that hides the soft keyboard on every focus change, gained or lost, unless the
 * shifumi or gif panel is open.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class FocusChangeHandler implements View.OnFocusChangeListener {

  final MessageFragments fragments;

  FocusChangeHandler(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onFocusChange(View view, boolean gainFocus) {
    if (!fragments.isShifumiOpen && !fragments.isGifOpen) {
      fragments.hideKeyboard(fragments.getView());
    }
  }
}
