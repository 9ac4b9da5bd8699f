/*
 * When the instance ID token is refreshed, clears the sentTokenToServer flag in the default
 * preferences and starts RegistrationIntentService, so the new token counts as not yet sent.
 */
package com.fenvetia.facetts.gcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService
{
	@Override
	public void onTokenRefresh()
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		Intent intent = new Intent(this, RegistrationIntentService.class);
		startService(intent);
	}
}
