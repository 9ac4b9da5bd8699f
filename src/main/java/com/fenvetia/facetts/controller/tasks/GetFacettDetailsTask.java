/*
 * Fetches a facett by id on the worker thread, but only while the flow controller reports its
 * socket as open. The caller's callback goes straight to fetchFacettById. Anything thrown along
 * the way is routed to onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class GetFacettDetailsTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public GetFacettDetailsTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			String facettId = params[0];
			Log.i("mamama", "GetFacettDetailsTask : " + facettId);
			
			// When the socket is closed nothing is fetched, and this task never calls the
			// callback, so the caller receives neither onDone nor onError.
			if (FlowController.getInstance().isSocketOpen())
				FlowController.getInstance().fetchFacettById(facettId, callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
