/*
 * Callback for a message load that hands both outcomes to the UI thread: JSON from a success goes
 * to MessagesListUpdater, and errors go to ConnectionErrorToast.
 */
package com.fenvetia.facetts.ui.common;

import com.fenvetia.facetts.controller.callback.Callback;

class LoadMessagesCallback extends Callback {

  final MessageFragments fragments;

  LoadMessagesCallback(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onDone(final String json) {
    // A null activity means the fragment is not attached, so the result is dropped.
    if (fragments.getActivity() != null) {
      fragments.getActivity().runOnUiThread(new MessagesListUpdater(this, json));
    }
  }

  @Override
  public void onError(final String failure, final Throwable t) {
    if (fragments.getActivity() != null) {
      fragments.getActivity().runOnUiThread(new ConnectionErrorToast(this));
    }
    // The base error handling still runs even when no UI update is posted.
    super.onError(failure, t);
  }
}
