/*
 * Confirmation dialog for removing a facett. The host activity must implement
 * RemoveFacettsListener; it is captured in onAttach and cleared in onDetach. The ok button
 * forwards to it, and the cancel button does nothing.
 */
package com.fenvetia.facetts.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.facetts.messaging.R;

public class RemoveFacettsDialogFragment extends DialogFragment {
	
	RemoveFacettsListener listener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (RemoveFacettsListener) activity;

		} catch (ClassCastException e) {
			// The cast failure is rethrown with the activity's description, so a host without the
			// interface fails at attach time rather than on the first ok click.
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The facett name replaces each "xxx" in remove_facetts_dialog and defaults to empty when
		// absent.
		String facettName = getArguments().getString("facett_name", "");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(
				getResources().getString(R.string.remove_facetts_dialog)
						.replace("xxx", facettName))
				.setPositiveButton(getResources().getString(R.string.ok),
						new RemoveFacettsConfirmListener(this))
				.setNegativeButton(getResources().getString(R.string.cancel),
						new RemoveFacettsCancelListener(this));

		return builder.create();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}
}
