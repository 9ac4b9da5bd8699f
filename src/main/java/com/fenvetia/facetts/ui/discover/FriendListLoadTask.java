/*
 * Starts a discovery search in the background for the first id list passed to execute. The
 * FriendListCallback handed to FlowController keeps this task, so the result handlers can reach
 * the fragment through it.
 */
package com.fenvetia.facetts.ui.discover;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;

import java.util.List;

class FriendListLoadTask extends AsyncTask<List<String>, Void, Void> {
	
	final FriendingFragment3 fragment;
	
	FriendListLoadTask(final FriendingFragment3 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(List<String>... ids) {
		this.requestFriends(ids[0]);
		return null;
	}
	
	public void requestFriends(final List<String> ids) {
		FlowController.getInstance().searchDiscovery(ids, new FriendListCallback(this));
	}
}
