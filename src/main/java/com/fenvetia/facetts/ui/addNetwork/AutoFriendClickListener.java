/*
 * Forwards a click on the auto-friend row to openChooseAutoFriend, which opens the invite-mode
 * choice screen.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

class AutoFriendClickListener implements View.OnClickListener {
	final AddNetworkDetailsFragment fragment;

	AutoFriendClickListener(AddNetworkDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openChooseAutoFriend();
	}
}
