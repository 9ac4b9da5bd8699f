/*
 * Callback subclass that overrides nothing and only keeps a reference to the shared message
 * fragment.
 */
package com.fenvetia.facetts.ui.common;

import com.fenvetia.facetts.controller.callback.Callback;

class BareResultCallback extends Callback {

  final MessageFragments fragments;

  BareResultCallback(MessageFragments fragments) {
    this.fragments = fragments;
  }

}
