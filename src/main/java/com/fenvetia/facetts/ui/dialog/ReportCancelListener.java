/*
 * Cancel-button handler for ReportDialogFragment. It only dismisses the dialog and discards any
 * typed description.
 */
package com.fenvetia.facetts.ui.dialog;

import android.view.View;

class ReportCancelListener implements View.OnClickListener {

	final ReportDialogFragment fragment;

	ReportCancelListener(ReportDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.dismiss();
	}
}
