/*
 * Click handler that asks the shared fragment to create a challenge with index 2.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class FilterThirdClick implements View.OnClickListener {

  final MessageFragments fragments;

  FilterThirdClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    fragments.createChallenge(2);
  }
}
