/*
 * After a successful login, runs the post-login steps in order. It refreshes the config when the
 * stored LANG differs from the device language, sends the community check-in, starts client stats
 * and the event list refresh, and starts the network status task if connectAllowed is set. Errors
 * and failures are only logged and reach no caller.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.tasks.ClientStatsTask;
import com.fenvetia.facetts.controller.tasks.NetworkStatusTask;
import com.fenvetia.facetts.socket.ResponseCallback;

import java.util.Locale;

import org.json.JSONObject;

class LoginHandler implements ResponseCallback {

	final FlowController controller;

	LoginHandler(final FlowController controller ) {
		this.controller = controller;
	}

	@Override
	public void onResponse(String response) {
		try {
			final JSONObject o = new JSONObject(response);
			if (o.getString("status").equals("OK"))
			{
				Log.i(getClass().getName(), "login OK");
				// Example: a stored "fr" with device language "en" triggers updateConf. Only the
				// device side is lower-cased, so a stored upper-case value never matches.
				if (!controller.sharedPrefs.getString("LANG", "").equals(Locale.getDefault().getLanguage().toLowerCase()))
					controller.updateConf();
				controller.sendCommunityBatchCheckIn();
				controller.startAsyncTask(ClientStatsTask.class);
				controller.startEventListRefresh();
				if (controller.connectAllowed)
				{
					controller.startAsyncTask(NetworkStatusTask.class);
					// Clearing the flag makes later logins skip NetworkStatusTask until something
					// sets connectAllowed again.
					controller.connectAllowed = false;
				}
			}
			else
			{
				Log.e(getClass().getName(), "login STATUS KO");
			}
		} catch (Throwable e) {
			Log.e(getClass().getName(), ""+e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(String socketResponse) {
		Log.e(getClass().getName(), ""+socketResponse);
	}
}
