/*
 * Yes-button handler that wipes local data through FlowController's data access, then returns to
 * MyFacetts with the stack above it cleared and finishes the current activity.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.MyFacetts;

class RemoveUserConfirmListener implements DialogInterface.OnClickListener {

	final RemoveUserDialogFragment fragment;

	RemoveUserConfirmListener(RemoveUserDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		FlowController.getInstance().getDataAccess()
				.wipeData(fragment.getActivity());
		Intent intent = new Intent(fragment.getActivity(), MyFacetts.class);
		// Clear the activity stack above MyFacetts
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// MyFacetts receives the boolean extra "Exit me" set to true.
		intent.putExtra("Exit me", true);
		fragment.startActivity(intent);
		// finish() after startActivity closes the current activity in addition to what CLEAR_TOP
		// removes.
		fragment.getActivity().finish();
	}

}
