/*
 * Click handler that asks the shared fragment to create a challenge with index 1.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class FilterSecondClick implements View.OnClickListener {

  final MessageFragments fragments;

  FilterSecondClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    fragments.createChallenge(1);
  }
}
