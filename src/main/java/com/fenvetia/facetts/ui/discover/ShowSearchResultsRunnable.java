/*
 * Shows network search results on the UI thread. With results, it builds a new
 * PeeringSearchAdapter from them, the fragment's fid and executor, a NetworkRequestListener and
 * the stored network contacts, and binds it to the list. It then shows the list and hides the
 * searching, empty and connection-failed views. With no results, it clears the adapter and shows
 * the empty-result layout with no-results texts.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;

import java.util.List;

class ShowSearchResultsRunnable implements Runnable {
	
	final NetworkSearchCallback callback;
	final List results;
	
	ShowSearchResultsRunnable(final NetworkSearchCallback callback, final List results) {
		this.callback = callback;
		this.results = results;
	}
	
	@Override
	public void run() {
		if (results.size() > 0) {
			try {
				// The adapter is replaced on each search rather than updated. Any failure here is
				// printed and stops the remaining view changes.
				callback.task.fragment.adapter = new PeeringSearchAdapter(callback.task.fragment.getActivity(),
						results, callback.task.fragment.fid,
						new NetworkRequestListener(this), callback.task.fragment.executor,
						FlowController.getInstance().getDataAccess().getNetworkContacts(callback.task.fragment.fid));
				
				callback.task.fragment.listView.setAdapter(callback.task.fragment.adapter);
				callback.task.fragment.searchingLayout.setVisibility(View.INVISIBLE);
				callback.task.fragment.listView.setVisibility(View.VISIBLE);
				callback.task.fragment.emptyResultLayout.setVisibility(View.INVISIBLE);
				callback.task.fragment.connectionFailedText.setVisibility(View.INVISIBLE);
				callback.task.fragment.searchView.clearFocus();
				callback.task.fragment.listView.setOnItemClickListener(new NetworkItemClickListener(this));
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
		} else { // if empty
			// A null adapter makes NetworkItemClickListener ignore taps and NetworkRefreshRunnable
			// skip refreshes.
			callback.task.fragment.adapter = null;
			callback.task.fragment.searchingLayout.setVisibility(View.INVISIBLE);
			callback.task.fragment.listView.setVisibility(View.INVISIBLE);
			callback.task.fragment.emptyResultLayout.setVisibility(View.VISIBLE);
			callback.task.fragment.connectionFailedText.setVisibility(View.INVISIBLE);
			callback.task.fragment.searchTitle.setText(callback.task.fragment.getResources().getString(R.string.no_results));
			callback.task.fragment.searchComment.setText(callback.task.fragment
					.getResources().getString(R.string.network_search_comment_no_result));
		}
	}
	
}
