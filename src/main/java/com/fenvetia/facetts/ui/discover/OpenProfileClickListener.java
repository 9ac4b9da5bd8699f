/*
 * Opens a friend's profile from the search adapter. It asks the data access layer for network info
 * on the adapter's currentFid and the friend id. It then starts GenericDescriptionActivity with
 * those two ids as mother_fid and fid and an avatar type of 0, sliding it up from the bottom.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class OpenProfileClickListener implements android.view.View.OnClickListener {

	final PeeringSearchAdapter fragment;
	final String friendId;
	
	OpenProfileClickListener(final PeeringSearchAdapter fragment, final String friendId) {
		this.fragment = fragment;
		this.friendId = friendId;
	}
	
	@Override
	public void onClick(View v) {

		FlowController.getInstance().getDataAccess().requestNetworkInfo(fragment.currentFid, friendId);
		
		final Intent intent = new Intent(fragment.activity.getApplicationContext(), GenericDescriptionActivity.class);
		intent.putExtra("mother_fid", fragment.currentFid);
		intent.putExtra("fid", friendId);
		intent.putExtra("type_avatar", 0);

		fragment.activity.startActivityForResult(intent, 12555);
		fragment.activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
	}
	
}
