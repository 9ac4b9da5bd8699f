/*
 * Opens SettingsActivity for the friending fragment's entityId, passed as the fid extra, and
 * starts it for a result with a slide-up-from-bottom transition.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.settings.SettingsActivity;

class SettingsClickListener implements android.view.View.OnClickListener {
	final FriendingFragment3 fragment;
	
	SettingsClickListener(final FriendingFragment3 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(fragment.getActivity(), SettingsActivity.class);
		intent.putExtra("fid", fragment.entityId);
		fragment.getActivity().startActivityForResult(intent, 1244);
		fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
	}
}
