/*
 * Keeps the stored configuration in step with the server. When the payload's "cf" value differs
 * from the stored config version, it saves the new version and the whole payload, then starts a
 * task that reloads the localizable strings. Nothing happens while the controller has no context.
 */
package com.fenvetia.facetts.controller.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.GetLocalizableStringsTask;

import org.json.JSONObject;

/**
 * Stores a changed configuration and reloads the localizable strings
 */
public class InitConfigHandler {


	public void handle(IncomingMessage message) {
		
		try {
			JSONObject payload = message.payload;
			
			Context ctx = FlowController.getInstance().getContext();
			if ((ctx != null)) {
				
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
				// The stored version defaults to "init", so the first payload whose "cf" differs
				// from that value triggers the update.
				String currConfigVersion = sharedPref.getString(FlowController.CONFIG_VERSION_KEY, "init");
				if (!currConfigVersion.equals(payload.getString("cf"))) {
					sharedPref.edit().putString(FlowController.CONFIG_VERSION_KEY, payload.getString("cf")).apply();
					
					sharedPref.edit().putString(FlowController.VERSION_KEY, payload.toString()).apply();
					
					// time to update the localizable strings
					FlowController.getInstance().startAsyncTask(GetLocalizableStringsTask.class);
				}
			}
		} catch(Exception e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
		}
	}
}
