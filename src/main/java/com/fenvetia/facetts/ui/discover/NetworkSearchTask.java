/*
 * Runs a network search in the background for the first query passed to execute. The
 * NetworkSearchCallback given to FlowController keeps this task, so the result handlers can reach
 * the search fragment through it.
 */
package com.fenvetia.facetts.ui.discover;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;

class NetworkSearchTask extends AsyncTask<String, Void, Void> {
	
	final NetworksSearchFragment fragment;
	
	NetworkSearchTask(final NetworksSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(String... queries) {
		this.searchNetwork(queries[0]);
		return null;
	}
	
	public void searchNetwork(final String query) {
		FlowController.getInstance().networkSearch(query, new NetworkSearchCallback(this));
	}
}
