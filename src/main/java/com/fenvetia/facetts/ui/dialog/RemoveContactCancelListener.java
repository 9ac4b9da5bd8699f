/*
 * No-button handler for RemoveContactDialogFragment. Its click is empty, so the dialog just closes
 * without notifying the activity.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;

class RemoveContactCancelListener implements DialogInterface.OnClickListener {

	final RemoveContactDialogFragment fragment;

	RemoveContactCancelListener(RemoveContactDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

	}
}
