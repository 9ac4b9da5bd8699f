/*
 * Starts a login with a recovery token on the worker thread. The first argument, held as a phone
 * number, is passed to loginWithRecoveryToken with the caller's callback, and errors go to
 * onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class LoginRecoveryTokenUpdateTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public LoginRecoveryTokenUpdateTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			String phoneNumber = params[0];

			FlowController.getInstance().loginWithRecoveryToken(phoneNumber, callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
