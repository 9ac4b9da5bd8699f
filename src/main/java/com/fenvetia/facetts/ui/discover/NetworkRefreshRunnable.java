/*
 * Reloads the network contacts for the fragment's fid into the existing adapter on the UI thread.
 * It is skipped when there is no adapter. A load failure is printed, and the adapter is still
 * notified.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

class NetworkRefreshRunnable implements Runnable {
	
	final NetworkEventListener listener;
	
	NetworkRefreshRunnable(final NetworkEventListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (listener.fragment.adapter != null) {
			try {
				listener.fragment.adapter.setNetworks(FlowController.getInstance().getDataAccess().getNetworkContacts(listener.fragment.fid));
			} catch (Throwable e) {
				e.printStackTrace();
			}
			listener.fragment.adapter.notifyDataSetChanged();
			Log.i(NetworksSearchFragment.class.getSimpleName(), "notified");
		}
	}
}
