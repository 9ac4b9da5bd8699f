/*
 * Receives a broadcast that carries a "referrer" string extra, URL-decodes it as UTF-8 and saves
 * the decoded text under a fixed key in the preferences returned by
 * FacettsApplication.getPreferences(), logging the raw and decoded values.
 */
package com.fenvetia.facetts.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvetia.facetts.ui.FacettsApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	private final String referrerExtra = "referrer";
	public void onReceive(Context context, Intent intent) {

		Log.e("referrerReceiver", "******************************************************************");
		String query = intent.getStringExtra(referrerExtra);
		String finalStr = "";
		Log.e("referrerReceiver", "************   " + query);
		Log.e("referrerReceiver","******************************************************************");
		// Without the extra, nothing is written, so any previously saved value stays.
		if (query == null)
			return;
		try
		{
			// Decoding turns %XX escapes and '+' into characters, for example "a%3Db+c" becomes
			// "a=b c".
			finalStr = URLDecoder.decode(query, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// commit() writes synchronously before onReceive returns.
		FacettsApplication.getPreferences().edit().putString("com.facetts.messaging.referrer",finalStr).commit();
		Log.e("referrerReceiver","************   " + finalStr);
		Log.e("referrerReceiver","******************************************************************");

	}
}
