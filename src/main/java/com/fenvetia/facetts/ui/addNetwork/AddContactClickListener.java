/*
 * Forwards a click on the add-contact row to openChooseMembers, which opens the member picker
 * screen.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

class AddContactClickListener implements View.OnClickListener {
	final AddNetworkDetailsFragment fragment;

	AddContactClickListener(AddNetworkDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openChooseMembers();
	}
}
