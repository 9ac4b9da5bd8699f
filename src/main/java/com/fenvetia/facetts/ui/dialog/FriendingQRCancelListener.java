/*
 * Cancel-button handler for FriendingQRDialogFragment. It dismisses the dialog first, then calls
 * onCancel on the fragment's listener, but only if one was set.
 */
package com.fenvetia.facetts.ui.dialog;

import android.view.View;

class FriendingQRCancelListener implements View.OnClickListener {

	final FriendingQRDialogFragment fragment;

	FriendingQRCancelListener(FriendingQRDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.dismiss();
		if (this.fragment.mListener != null)
			this.fragment.mListener.onCancel();
	}
}
