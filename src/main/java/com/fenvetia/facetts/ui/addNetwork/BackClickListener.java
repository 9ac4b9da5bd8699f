/*
 * Makes the back button act like the system back action, so ChooseMembersActivity's result logic
 * runs.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ChooseMembersActivity activity;

	BackClickListener(ChooseMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
