/*
 * A DialogFragment whose dialog asks the delete question with yes and no buttons.
 * RemoveUserConfirmListener and RemoveUserCancelListener handle the buttons, and each receives
 * this fragment.
 */
package com.fenvetia.facetts.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.facetts.messaging.R;

public class RemoveUserDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.delete))
				.setPositiveButton(getResources().getString(R.string.yes),
						new RemoveUserConfirmListener(this))
				.setNegativeButton(getResources().getString(R.string.no),
						new RemoveUserCancelListener(this));
		return builder.create();
	}
}
