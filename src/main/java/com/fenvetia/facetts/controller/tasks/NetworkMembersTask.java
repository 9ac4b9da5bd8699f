/*
 * Lists members of a network on the worker thread. The arguments are network id, then user id,
 * passed to networkMembers with the caller's callback, and errors go to onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class NetworkMembersTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public NetworkMembersTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			String networkId = params[0];
			String userId = params[1];
			FlowController.getInstance().networkMembers(networkId,userId,callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
	
	
}
