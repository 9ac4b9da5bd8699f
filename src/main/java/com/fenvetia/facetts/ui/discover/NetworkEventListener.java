/*
 * Reacts to controller events by refreshing the network search adapter's contacts on the UI
 * thread, but only when the first event id equals the fragment's fid.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.controller.EventListener;

class NetworkEventListener implements EventListener {
	
	final NetworksSearchFragment fragment;
	
	NetworkEventListener(final NetworksSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onEvents(final String... entityIds) {
		if (fragment.fid != null && fragment.fid.equals(entityIds[0])) {
			if (fragment.getActivity() != null) {
				fragment.getActivity().runOnUiThread(new NetworkRefreshRunnable(this));
			}
		}
	}
}
