/*
 * Hides the soft keyboard when the details form background is clicked. It uses the window token of
 * the fragment's rootView, so it requires onCreateView to have run and the fragment to still be
 * attached.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {
	final AddNetworkDetailsFragment fragment;

	HideKeyboardClickListener(AddNetworkDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager inputManager = (InputMethodManager) fragment
				.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), 0);
	}
}
