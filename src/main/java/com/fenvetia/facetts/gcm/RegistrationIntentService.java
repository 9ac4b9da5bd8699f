package com.fenvetia.facetts.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.facetts.messaging.R;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.fenvetia.facetts.controller.tasks.AddTokenNotifTask;

import java.io.IOException;

public class RegistrationIntentService extends IntentService
{
	private static final String[] topics = {"global"};


	public RegistrationIntentService()
	{
		super("RegIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Si on a deja sent le token au server c'est bon
		if (!sharedPreferences.getBoolean("sentTokenToServer", false)) {
			try {
				// In the (unlikely) event that multiple refresh operations occur simultaneously,
				// ensure that they are processed sequentially.
				synchronized ("RegIntentService") {
					// Initially this call goes out to the network to retrieve the token, subsequent calls
					// are local.
					InstanceID instanceID = InstanceID.getInstance(this);
					String senderId = getString(R.string.gcm_defaultSenderId);
					String gcmTag = "GCM";
					String token = instanceID.getToken(senderId, gcmTag, null);

					Log.i("RegIntentService", "GCM Registration Token received");

					sendTokenToServer(token, sharedPreferences);

					// Subscribe to topic channels
					subscribeTopics(token);

				}
			}
			catch (Exception e)
			{
				Log.d("RegIntentService", "Failed to complete token refresh", e);
				// If an exception happens while fetching the new token or updating our registration data
				// on a third-party server, this ensures that we'll attempt the update at a later time.
				sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
			}
		}
		// Notify UI that registration has completed.
		Intent registrationComplete = new Intent("registrationComplete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}


	private void subscribeTopics(String token) throws IOException
	{
		for (String topic : topics) {
			GcmPubSub pubSub = GcmPubSub.getInstance(this);
			pubSub.subscribe(token, "/topics/" + topic, null);
		}
	}

	private void sendTokenToServer(String token, SharedPreferences prefs)
	{
		AddTokenNotifTask task = new AddTokenNotifTask(new RegistrationCallback(this,prefs));
		task.execute(token);
	}


}
