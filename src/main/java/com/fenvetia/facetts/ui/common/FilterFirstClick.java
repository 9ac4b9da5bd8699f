/*
 * Click handler that asks the shared fragment to create a challenge with index 0.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class FilterFirstClick implements View.OnClickListener {

  final MessageFragments fragments;

  FilterFirstClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    fragments.createChallenge(0);
  }
}
