/*
 * Callback that holds the fragment; its done and error overrides only delegate to the base
 * Callback and add nothing.
 */
package com.fenvetia.facetts.ui.common;

import com.fenvetia.facetts.controller.callback.Callback;

class MutedResultCallback extends Callback {

  final MessageFragments fragments;

  MutedResultCallback(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onDone(final String result) {
    super.onDone(result);
  }

  @Override
  public void onError(final String failure, final Throwable t) {
    super.onError(failure, t);
  }
}
