/*
 * Yes-button handler that forwards the confirmation to the host activity that
 * RemoveGroupDialogFragment stored in onAttach.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;

class RemoveGroupConfirmListener implements DialogInterface.OnClickListener {

	final RemoveGroupDialogFragment fragment;

	RemoveGroupConfirmListener(RemoveGroupDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// listener is set only between onAttach and onDetach.
		fragment.listener.onRemoveGroupConfirmed();
	}

}
