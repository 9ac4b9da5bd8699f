/*
 * Handles a tap on a discovery result's action. It first removes the row's action-layout click
 * handler, so further taps on that layout do nothing, then passes the result's facett id to the
 * adapter's message-entry listener.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

import com.fenvetia.facetts.common.model.Facett;

class AddFriendClickListener implements android.view.View.OnClickListener {
	
	final PeeringSearchAdapter fragment;
	final DiscoveryViewHolder holder;
	final Facett item;
	
	AddFriendClickListener(final PeeringSearchAdapter fragment, final DiscoveryViewHolder holder, final Facett item) {
		this.fragment = fragment;
		this.holder = holder;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {

		holder.actionLayout.setOnClickListener(null);
		fragment.listener.onMessageEntered(item.getFacettId());
	}
	
}
