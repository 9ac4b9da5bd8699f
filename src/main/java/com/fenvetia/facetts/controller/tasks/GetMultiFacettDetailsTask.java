/*
 * Requests details for several facetts at once. The whole argument array is passed as the list of
 * ids to the flow controller's getFacettDetails with the caller's callback, and any throwable goes
 * to onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class GetMultiFacettDetailsTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public GetMultiFacettDetailsTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			// With no arguments an empty array is passed on unchanged.
			FlowController.getInstance().getFacettDetails(params,callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
	
	
}
