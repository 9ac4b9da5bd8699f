/*
 * Custom, titleless report dialog that takes a free-text description. The identifiers of the
 * reported item come from the fragment arguments and pass unchanged to ReportSubmitListener, which
 * sends them when ok is pressed. When the facett flag is true, the title and body switch to the
 * facett strings; otherwise the layout's own text stays.
 */
package com.fenvetia.facetts.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facetts.messaging.R;

public class ReportDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = new Dialog(getActivity(), R.style.Theme_Transparent);
		d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Tapping outside the dialog closes it without submitting, just like the cancel button.
		d.setCanceledOnTouchOutside(true);

		return d;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_report, container);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		Button ok = (Button) v.findViewById(R.id.ok);
		EditText description = (EditText) v
				.findViewById(R.id.description_edit);
		// Setting the color in code fixes the typed text to black, whatever the theme supplies.
		description.setTextColor(Color.BLACK);

		String fid = getArguments().getString("fid", "");
		String reportedSender = getArguments().getString("reportedSender", "");
		String markedID = getArguments().getString("markedID", "");
		String cid = getArguments().getString("cid", "");

		boolean isFacett = getArguments().getBoolean("facett", false);
		if (isFacett) {
			String template = getResources().getString(
					R.string.facett_report_text);
			TextView t = (TextView) v.findViewById(R.id.content);
			t.setText(template);
			template = getResources().getString(
					R.string.facett_report_title);
			t = (TextView) v.findViewById(R.id.report_title);
			t.setText(template);
		}

		cancel.setOnClickListener(new ReportCancelListener(this));
		// The EditText itself is passed rather than its text, so the listener reads what is typed
		// at click time.
		ok.setOnClickListener(new ReportSubmitListener(this, description, fid,
				reportedSender, markedID, cid));

		return v;
	}

}
