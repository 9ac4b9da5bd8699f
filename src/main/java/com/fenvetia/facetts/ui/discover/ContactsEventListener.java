/*
 * Reacts to controller events by refreshing the friending fragment's contact list on the UI
 * thread, but only when the first event id equals the fragment's entityId.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.controller.EventListener;

class ContactsEventListener implements EventListener {
	
	final FriendingFragment3 fragment;
	
	ContactsEventListener(final FriendingFragment3 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onEvents(final String... entityIds) {
		if (fragment.entityId != null && fragment.entityId.equals(entityIds[0])) {
			if (fragment.getActivity() != null) {
				fragment.getActivity().runOnUiThread(new ProfileRefreshRunnable(this));
			}
		}
	}
}
