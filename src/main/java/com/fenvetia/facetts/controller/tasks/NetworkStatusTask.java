/*
 * Asks the flow controller for network status on the worker thread. Any task arguments are
 * ignored, the callback is handed through, and thrown errors go to onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class NetworkStatusTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public NetworkStatusTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			FlowController.getInstance().networkStatus(callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
	
	
}
