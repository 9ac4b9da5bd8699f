/*
 * Hides the keyboard for the stored view when the search box closes. Returning false keeps the
 * SearchView's default close behavior.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;
import android.widget.SearchView;

class SearchCloseListener2 implements SearchView.OnCloseListener {
	
	final NetworksSearchFragment fragment;
	final View view;
	
	SearchCloseListener2(final NetworksSearchFragment fragment, final View view) {
		this.fragment = fragment;
		this.view = view;
	}
	
	@Override
	public boolean onClose() {
		fragment.hideKeyboard(view);
		return false;
	}
}
