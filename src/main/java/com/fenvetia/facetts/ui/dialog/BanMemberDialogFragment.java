/*
 * Builds the yes/no dialog that confirms banning a member. It reads the contact name and three
 * identifiers from the fragment arguments, passes the identifiers to BanMemberConfirmListener on
 * the yes button, and attaches BanMemberCancelListener to the no button.
 */
package com.fenvetia.facetts.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.facetts.messaging.R;

public class BanMemberDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A missing argument falls back to an empty string. An absent name then removes the
		// placeholder from the message, and the task receives empty identifiers.
		String contactName = getArguments().getString("contact_name", "");
		String motherFid = getArguments().getString("mother_fid", "");
		String contactFid = getArguments().getString("contacts.fid", "");
		String cid = getArguments().getString("cid", "");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Each "xxx" in ban_dialog is replaced by the contact name.
		builder.setMessage(getResources().getString(R.string.ban_dialog).replace("xxx", contactName))
				.setTitle(getResources().getString(R.string.ban_title))
				.setPositiveButton(
						getResources().getString(R.string.yes),
						new BanMemberConfirmListener(this, motherFid,
								contactFid, cid))
				.setNegativeButton(getResources().getString(R.string.no),
						new BanMemberCancelListener(this));

		return builder.create();
	}
}
