/*
 * Runnable that reloads the fragment's messages, passing true to loadMessages.
 */
package com.fenvetia.facetts.ui.common;

class FragmentRefreshTask implements Runnable {

  final MessageFragments fragments;

  FragmentRefreshTask(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void run() {
    fragments.loadMessages(true);
  }
}
