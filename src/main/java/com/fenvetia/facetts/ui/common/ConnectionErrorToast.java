/*
 * Runs on the UI thread after a failed message load: it puts the send button back in its idle look
 * with its click handler, then shows a connection-issue toast.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;
import android.widget.Toast;

import com.facetts.messaging.R;

class ConnectionErrorToast implements Runnable {

  final LoadMessagesCallback parent;

  ConnectionErrorToast(LoadMessagesCallback parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.fragments.sendProgressBar.setVisibility(View.INVISIBLE);
    parent.fragments.sendTextView.setVisibility(View.VISIBLE);
    parent.fragments.sendButtonLayout.setOnClickListener(parent.fragments.sendClickListener);

    // Any toast still held in the shared field is cancelled first, and the new one is stored there
    // so that the next caller can cancel it in turn.
    if (parent.fragments.toast != null) {
      parent.fragments.toast.cancel();
    }
    int duration = Toast.LENGTH_SHORT;
    CharSequence text = parent.fragments.getResources().getString(R.string.connection_issue);
    parent.fragments.toast = Toast.makeText(parent.fragments.getActivity(), text, duration);
    parent.fragments.toast.show();
  }
}
