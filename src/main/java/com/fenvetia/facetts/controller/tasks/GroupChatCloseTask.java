/*
 * Closes group chat on the worker thread. The single argument is passed as the user id to
 * groupChatClose with the caller's callback, and errors go to onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class GroupChatCloseTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public GroupChatCloseTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			String userId = params[0];
			
			FlowController.getInstance().groupChatClose(userId, callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
	
	
}
