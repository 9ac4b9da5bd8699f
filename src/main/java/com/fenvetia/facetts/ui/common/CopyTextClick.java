/*
 * Popup click handler that copies the text of the message at the fragment's current counter
 * position to the system clipboard as plain text, then closes the popup.
 */
package com.fenvetia.facetts.ui.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.fenvetia.facetts.model.Message;

class CopyTextClick implements View.OnClickListener {

  final MessageFragments fragments;

  CopyTextClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    // fragments.counter selects the adapter item, so it must point at the intended message before
    // this popup is clicked.
    Message message = fragments.adapter.getItem(fragments.counter);
    String text = message.getText();
    ClipboardManager clipboard = (ClipboardManager) fragments.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("text label", text);
    clipboard.setPrimaryClip(clip);
    fragments.popupWindow.dismiss();
    // Nulled after dismissal so that the shared field shows no popup is on screen.
    fragments.popupWindow = null;
  }
}
