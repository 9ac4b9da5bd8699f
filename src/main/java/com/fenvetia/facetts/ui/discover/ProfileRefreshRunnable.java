/*
 * Reloads the network contacts for the friending fragment's entityId into its adapter on the UI
 * thread. It is skipped when there is no adapter, and a load failure is printed while the adapter
 * is still notified.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

class ProfileRefreshRunnable implements Runnable {
	
	final ContactsEventListener listener;
	
	ProfileRefreshRunnable(final ContactsEventListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (listener.fragment.adapter != null) {
			try {
				listener.fragment.adapter.setNetworks(FlowController.getInstance().getDataAccess().getNetworkContacts(listener.fragment.entityId));
			} catch (Throwable e) {
				e.printStackTrace();
			}
			listener.fragment.adapter.notifyDataSetChanged();
			Log.i(getClass().getName(), "notified");
		}
	}
}
