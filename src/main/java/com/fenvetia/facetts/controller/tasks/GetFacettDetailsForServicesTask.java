/*
 * Runs the flow controller's facett info lookup on the AsyncTask worker thread. The first argument
 * is the id, and the caller's callback is handed straight through. Any throwable raised while
 * starting the lookup is reported to that callback's onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class GetFacettDetailsForServicesTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public GetFacettDetailsForServicesTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			// Only the first argument is read; running the task with no arguments throws here and
			// ends in the catch below.
			String facettId = params[0];

			FlowController.getInstance().fetchFacettInfo(facettId, callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
