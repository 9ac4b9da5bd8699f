/*
 * On Next, stores the selected fids and the network id as the result, then finishes with the
 * slide-out animation.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final ChooseMembersActivity activity;

	NextClickListener(ChooseMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setNetworkResult();
		activity.finishWithAnimation();
	}
}
