/*
 * Shows the short report_fill_it toast, using the activity and resources of the fragment behind
 * the given ReportSubmitListener. The listener posts it when the description is empty.
 */
package com.fenvetia.facetts.ui.dialog;

import android.widget.Toast;

import com.facetts.messaging.R;

class ReportEmptyToastRunnable implements Runnable {
	final ReportSubmitListener submitListener;

	ReportEmptyToastRunnable(ReportSubmitListener submitListener) {
		this.submitListener = submitListener;
	}

	@Override
	public void run() {
		Toast.makeText(
				submitListener.fragment.getActivity(),
				submitListener.fragment.getResources().getString(
						R.string.report_fill_it), Toast.LENGTH_SHORT).show();
	}
}
