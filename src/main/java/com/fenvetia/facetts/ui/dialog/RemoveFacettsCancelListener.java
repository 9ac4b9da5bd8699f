/*
 * No-button handler for RemoveFacettsDialogFragment. Its click is empty, so the dialog just closes
 * without notifying the activity.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;

class RemoveFacettsCancelListener implements DialogInterface.OnClickListener {

	final RemoveFacettsDialogFragment fragment;

	RemoveFacettsCancelListener(RemoveFacettsDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

	}
}
