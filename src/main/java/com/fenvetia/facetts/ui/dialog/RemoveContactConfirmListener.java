/*
 * Yes-button handler that forwards the confirmation to the host activity that
 * RemoveContactDialogFragment stored in onAttach.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;

class RemoveContactConfirmListener implements DialogInterface.OnClickListener {

	final RemoveContactDialogFragment fragment;

	RemoveContactConfirmListener(RemoveContactDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// listener is set only between onAttach and onDetach.
		fragment.listener.onRemoveContactConfirmed();
	}

}
