/*
 * Toggles the tapped row in the activity's adapter and then redraws the list; loadMembers must
 * have created the adapter first.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseMembersActivity activity;

	MemberItemClickListener(ChooseMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int pos, long id) {
		activity.adapter.toggleSelection(pos);
		activity.adapter.notifyDataSetChanged();
	}
}
