/*
 * Confirmation dialog for removing a group. The host activity must implement RemoveGroupListener;
 * it is captured in onAttach and cleared in onDetach. The yes button forwards to it, and the no
 * button does nothing.
 */
package com.fenvetia.facetts.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.facetts.messaging.R;

public class RemoveGroupDialogFragment extends DialogFragment {

	RemoveGroupListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (RemoveGroupListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement RemoveGroupDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Unlike the other removal dialogs, this one reads no arguments; the message is the fixed
		// sure_remove_group string.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.sure_remove_group))
				.setPositiveButton(getResources().getString(R.string.yes),
						new RemoveGroupConfirmListener(this))
				.setNegativeButton(getResources().getString(R.string.no),
						new RemoveGroupCancelListener(this));

		return builder.create();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}
}
