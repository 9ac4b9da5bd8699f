/*
 * Starts a fragment search when a query is submitted, and restores the default search title and
 * comment once the query text is cleared.
 */
package com.fenvetia.facetts.ui.discover;

import android.widget.SearchView;

import com.facetts.messaging.R;

class SearchQueryListener2 implements SearchView.OnQueryTextListener {
	
	final NetworksSearchFragment fragment;
	
	SearchQueryListener2(final NetworksSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		fragment.search(query);
		// Returning false lets the SearchView also carry out its default submit handling.
		return false;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		if (newText.length() == 0) {
			fragment.searchTitle.setText(fragment.getResources().getString(R.string.network_search));
			fragment.searchComment.setText(fragment.getResources().getString(R.string.network_search_comment));
		}
		return false;
	}
	
}
