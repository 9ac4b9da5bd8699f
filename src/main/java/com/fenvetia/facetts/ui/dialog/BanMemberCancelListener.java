/*
 * Negative-button handler for the ban-member dialog. Its click body is empty, so pressing it only
 * lets the AlertDialog close itself.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;

class BanMemberCancelListener implements DialogInterface.OnClickListener {

	final BanMemberDialogFragment fragment;

	BanMemberCancelListener(BanMemberDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

	}
}
