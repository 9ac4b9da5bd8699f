/*
 * Ok-button handler for FriendingQRDialogFragment. It dismisses the dialog first, then calls
 * onConfirm on the fragment's listener, but only if one was set.
 */
package com.fenvetia.facetts.ui.dialog;

import android.view.View;

class FriendingQRConfirmListener implements View.OnClickListener {

	final FriendingQRDialogFragment fragment;

	FriendingQRConfirmListener(FriendingQRDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.dismiss();
		if (this.fragment.mListener != null)
			this.fragment.mListener.onConfirm();
	}
}
