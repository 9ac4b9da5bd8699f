/*
 * Shows a custom, titleless dialog whose message is built from the displayName argument. Its
 * cancel and ok buttons dismiss the dialog and then report the choice through an optional
 * FriendingQRListener.
 */
package com.fenvetia.facetts.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facetts.messaging.R;

public class FriendingQRDialogFragment extends DialogFragment {

	/**
	 * Assigned through setListener and null until then. Both button listeners check for null
	 * before calling back.
	 */
	FriendingQRListener mListener;

	public void setListener(FriendingQRListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = new Dialog(getActivity(), R.style.Theme_Transparent);
		// requestFeature must run before any content is added to the window, so it happens here,
		// before the layout from onCreateView is attached.
		d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return d;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_friending_qr, container);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		Button ok = (Button) v.findViewById(R.id.ok);

		String displayName = getArguments().getString("displayName", "");
		TextView content = (TextView) v.findViewById(R.id.content);
		// The template is hard-coded rather than taken from resources. Each "xxx" becomes
		// displayName, which defaults to empty.
		String template = "xxx fait désormais parti de tes contacts";
		content.setText(template.replace("xxx", displayName));

		cancel.setOnClickListener(new FriendingQRCancelListener(this));
		ok.setOnClickListener(new FriendingQRConfirmListener(this));

		return v;
	}

}
