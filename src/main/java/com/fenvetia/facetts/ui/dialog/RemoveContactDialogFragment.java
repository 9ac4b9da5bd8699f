/*
 * Confirmation dialog for removing a contact. The host activity must implement
 * RemoveContactListener; it is captured in onAttach and cleared in onDetach. The yes button
 * forwards to it, and the no button does nothing.
 */
package com.fenvetia.facetts.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.facetts.messaging.R;

public class RemoveContactDialogFragment extends DialogFragment {

	RemoveContactListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (RemoveContactListener) activity;

		} catch (ClassCastException e) {
			// The cast failure is rethrown with the activity's description, so a host without the
			// interface fails at attach time rather than on the first yes click.
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The contact name replaces each "xxx" in remove_contact_dialog and defaults to empty when
		// absent.
		String contactName = getArguments().getString("contact_name", "");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(
				getResources().getString(R.string.remove_contact_dialog)
						.replace("xxx", contactName))
				.setPositiveButton(getResources().getString(R.string.yes),
						new RemoveContactConfirmListener(this))
				.setNegativeButton(getResources().getString(R.string.no),
						new RemoveContactCancelListener(this));

		return builder.create();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

}
