/*
 * Popup click handler that opens ReportDialogFragment for the message at the current counter
 * position, then closes the popup.
 */
package com.fenvetia.facetts.ui.common;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.dialog.ReportDialogFragment;

class ReportMessageClick implements View.OnClickListener {

  final MessageFragments fragments;

  ReportMessageClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    Message item = fragments.adapter.getItem(fragments.counter);
    DialogFragment fragment = new ReportDialogFragment();
    // The dialog gets the own friend id, the reported sender's fid, the message's marked id and
    // the group id under these keys.
    Bundle args = new Bundle();
    args.putString("fid", fragments.friendId);
    args.putString("reportedSender", item.getSender().getFid());
    args.putString("markedID", item.getMarkedId());
    args.putString("cid", fragments.groupId);
    fragment.setArguments(args);
    // Uses the platform fragment manager because the dialog is an android.app.DialogFragment, not
    // the support version.
    fragment.show(fragments.getActivity().getFragmentManager(), "dialog");
    fragments.popupWindow.dismiss();
    fragments.popupWindow = null;
  }
}
