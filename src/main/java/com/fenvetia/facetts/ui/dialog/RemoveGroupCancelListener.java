/*
 * No-button handler for RemoveGroupDialogFragment. Its click is empty, so the dialog just closes
 * without notifying the activity.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;

class RemoveGroupCancelListener implements DialogInterface.OnClickListener {

	final RemoveGroupDialogFragment fragment;

	RemoveGroupCancelListener(RemoveGroupDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

	}
}
