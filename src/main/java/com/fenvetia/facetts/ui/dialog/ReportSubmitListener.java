/*
 * Ok-button handler for ReportDialogFragment. A non-empty description sends the report through
 * FlowController as ReportMessageTask and closes the dialog. An empty one leaves the dialog open
 * and shows a toast.
 */
package com.fenvetia.facetts.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.ReportMessageTask;

import java.util.ArrayList;
import java.util.List;

class ReportSubmitListener implements View.OnClickListener {

	final ReportDialogFragment fragment;
	final EditText text;
	final String fid;
	final String reportedSender;
	final String markedId;
	final String cid;

	ReportSubmitListener(ReportDialogFragment fragment, EditText text,
			String fid, String reportedSender, String markedId, String cid) {
		this.fragment = fragment;
		this.text = text;
		this.fid = fid;
		this.reportedSender = reportedSender;
		this.markedId = markedId;
		this.cid = cid;
	}

	@Override
	public void onClick(View v) {
		// Any character counts, including whitespace: "  " passes, but "" does not.
		if (text.getText().toString().length() > 0) {
			// The task reads its parameters by position: fid, reportedSender, description,
			// markedId, cid.
			List<String> params = new ArrayList<String>();
			params.add(fid);
			params.add(reportedSender);
			params.add(text.getText().toString());
			params.add(markedId);
			params.add(cid);
			FlowController.getInstance().startAsyncTask(
					ReportMessageTask.class, params);
			fragment.dismiss();
		} else {
			// The toast is skipped when the fragment is detached, since there is no activity to
			// show it on.
			if (fragment.getActivity() != null) {
				fragment.getActivity().runOnUiThread(
						new ReportEmptyToastRunnable(this));
			}
		}
	}
}
