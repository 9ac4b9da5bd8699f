/*
 * Requests nearby hits on the worker thread from four string arguments: user id, maximum distance,
 * one network, and last update. The distance is parsed to a long, and the single network is
 * wrapped in a list. All of it goes to nearbyHits with the callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class NearbyHitsTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public NearbyHitsTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			String userId = params[0];
			// Non-numeric text such as "10km" throws NumberFormatException, which is reported
			// through onError.
			long maxDistance = Long.parseLong(params[1]);
			List<String> ownedNetworks = new ArrayList<String>();
			// Exactly one network is sent, even though nearbyHits takes a list.
			ownedNetworks.add(params[2]);
			String lastUpdate = params[3];

			FlowController.getInstance().nearbyHits(userId, ownedNetworks, maxDistance,lastUpdate,callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
