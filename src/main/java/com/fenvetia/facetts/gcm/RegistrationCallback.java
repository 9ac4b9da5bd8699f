/*
 * Records whether the token reached the server: after the base Callback handles the outcome,
 * onDone sets sentTokenToServer to true and onError sets it to false in the given preferences.
 */
package com.fenvetia.facetts.gcm;

import android.content.SharedPreferences;

import com.fenvetia.facetts.controller.callback.Callback;

class RegistrationCallback extends Callback
{

	final RegistrationIntentService service;
	final SharedPreferences preferences;

	RegistrationCallback(RegistrationIntentService servcie, SharedPreferences preferences) {
		this.service = servcie;
		this.preferences = preferences;
	}

	@Override
	public void onDone(String param) {
		super.onDone(param);
		preferences.edit().putBoolean("sentTokenToServer", true).apply();
	}

	@Override
	public void onError(String param, Throwable e) {
		super.onError(param, e);
		// Tant pis
		preferences.edit().putBoolean("sentTokenToServer", false).apply();
	}
}
