/*
 * Click handler that tells the owning fragment's listener the user is done, by calling its onDone.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

class ContactQueriesBackListener implements android.view.View.OnClickListener {
	final ContactQueriesFragment fragment;

	ContactQueriesBackListener(ContactQueriesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.listener.onDone();
	}
}
