/*
 * No-button handler for RemoveUserDialogFragment. Its click is empty, so no data is touched and
 * the dialog simply closes.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;

class RemoveUserCancelListener implements DialogInterface.OnClickListener {

	final RemoveUserDialogFragment fragment;

	RemoveUserCancelListener(RemoveUserDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

	}
}
