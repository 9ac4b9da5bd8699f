/*
 * Passes the done click to the host's listener through the fragment; that field is null after
 * onDetach.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
	final AddNetworkDetailsFragment fragment;

	DoneClickListener(AddNetworkDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.listener.onDoneClicked();
	}
}
