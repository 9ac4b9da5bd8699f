/*
 * Ok-button handler that forwards the confirmation to the host activity that
 * RemoveFacettsDialogFragment stored in onAttach.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;

class RemoveFacettsConfirmListener implements DialogInterface.OnClickListener {

	final RemoveFacettsDialogFragment fragment;

	RemoveFacettsConfirmListener(RemoveFacettsDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// listener is set only between onAttach and onDetach.
		fragment.listener.onRemoveFacettsConfirmed();
	}

}
